// Stand-in for the obfuscated RecyclerView view holder (com.b.a.a.a.e_2) that c_2 binds rows with;
// written from the app's own calls.
package com.b.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder with a cache of the row's views by id and setters for them.
 */
public class e_2 extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /**
     * The adapter whose child listeners a view registered with d(id) reports to.
     */
    c_2 adapter;

    public e_2(View view) {
        super(view);
    }

    /**
     * The row's view with this id.
     */
    public View g(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void a(int viewId, CharSequence text) {
        ((TextView) g(viewId)).setText(text);
    }

    public void f(int viewId, int textColor) {
        ((TextView) g(viewId)).setTextColor(textColor);
    }

    public void d(int viewId, int backgroundColor) {
        g(viewId).setBackgroundColor(backgroundColor);
    }

    public void c(int viewId, boolean visible) {
        g(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports clicks and long clicks on this child to the adapter's child listeners.
     */
    public void d(int viewId) {
        View view = g(viewId);
        view.setOnClickListener(v -> adapter.onChildClick(v, getAdapterPosition()));
        view.setOnLongClickListener(v -> adapter.onChildLongClick(v, getAdapterPosition()));
    }
}
