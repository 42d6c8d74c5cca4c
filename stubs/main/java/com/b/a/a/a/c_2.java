// Stand-in for the obfuscated RecyclerView adapter base class (com.b.a.a.a.c_2) that the app's list
// adapters extend; written from the app's own calls.
package com.b.a.a.a;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of T to rows inflated from one layout. A subclass fills each row in a(holder, item).
 * While the list is empty and an empty view was given with b(View), that view is the only row.
 */
public abstract class c_2<T, K extends e_2> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = 0x111;

    /**
     * The context of the RecyclerView, set when the first row is created.
     */
    protected Context p;

    private final int layoutResId;
    private List<T> data;
    private View emptyView;

    private d itemClickListener;
    private b_2 childClickListener;
    private e childLongClickListener;

    /**
     * Item click: the row view and its adapter position.
     */
    public interface d {
        void a(c_2 adapter, View view, int position);
    }

    /**
     * Click on a child view registered with e_2.d(id).
     */
    public interface b_2 {
        void a(c_2 adapter, View view, int position);
    }

    /**
     * Long click on a child view registered with e_2.d(id); true when consumed.
     */
    public interface e {
        boolean a(c_2 adapter, View view, int position);
    }

    public c_2(int layoutResId) {
        this(layoutResId, null);
    }

    public c_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one row with its item.
     */
    protected abstract void a(K holder, T item);

    /**
     * Replaces the data; null gives an empty list.
     */
    public void a(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * The list the adapter shows (not a copy).
     */
    public List<T> q() {
        return data;
    }

    /**
     * The item at position, or null when there is none.
     */
    public T g(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Sets the view shown while the list is empty.
     */
    public void b(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void a(d listener) {
        itemClickListener = listener;
    }

    public void a(b_2 listener) {
        childClickListener = listener;
    }

    public void a(e listener) {
        childLongClickListener = listener;
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyView() ? EMPTY_VIEW : 0;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        p = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return (K) new e_2(emptyView);
        }
        View view = LayoutInflater.from(p).inflate(layoutResId, parent, false);
        // Every adapter of the app binds with e_2 itself.
        final K holder = (K) new e_2(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.a(c_2.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() != EMPTY_VIEW) {
            a(holder, data.get(position));
        }
    }

    void onChildClick(View view, int position) {
        if (childClickListener != null && position != RecyclerView.NO_POSITION) {
            childClickListener.a(this, view, position);
        }
    }

    boolean onChildLongClick(View view, int position) {
        if (childLongClickListener != null && position != RecyclerView.NO_POSITION) {
            return childLongClickListener.a(this, view, position);
        }
        return false;
    }
}
