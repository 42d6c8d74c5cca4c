// Stand-in for the RecyclerView view holder BaseViewHolder of the adapter library the app was built with,
// that BaseQuickAdapter binds rows with; written from the app's own calls.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder with a cache of the row's views by id and setters for them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /**
     * The adapter whose child listeners a view registered with addOnClickListener(id) reports to.
     */
    BaseQuickAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The row's view with this id.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Returns nothing, while the library's setters return the holder for chaining.
     */
    public void setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int textColor) {
        ((TextView) getView(viewId)).setTextColor(textColor);
    }

    public void setBackgroundColor(int viewId, int backgroundColor) {
        getView(viewId).setBackgroundColor(backgroundColor);
    }

    public void setGone(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reports clicks and long clicks on this child to the adapter's child listeners.
     */
    public void addOnClickListener(int viewId) {
        // The library registers long clicks only through addOnLongClickListener; here this one
        // call registers both.
        View view = getView(viewId);
        view.setOnClickListener(v -> adapter.onChildClick(v, getAdapterPosition()));
        view.setOnLongClickListener(v -> adapter.onChildLongClick(v, getAdapterPosition()));
    }
}
