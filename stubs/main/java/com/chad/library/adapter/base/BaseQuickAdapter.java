// Stand-in for the RecyclerView adapter base class BaseQuickAdapter of the adapter library the app was
// built with (BaseRecyclerViewAdapterHelper 2.x, served for the support library on no registry here);
// written from the app's own calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a list of T to rows inflated from one layout. A subclass fills each row in convert(holder, item).
 * While the list is empty and an empty view was given with setEmptyView(View), that view is the only row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = 0x111;

    /**
     * The context of the RecyclerView, set when the first row is created.
     */
    protected Context mContext;

    private final int layoutResId;
    private List<T> data;
    private View emptyView;

    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;
    private OnItemChildLongClickListener childLongClickListener;

    /**
     * Item click: the row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Click on a child view registered with BaseViewHolder.addOnClickListener(id).
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Long click on a child view registered with BaseViewHolder.addOnClickListener(id); true when consumed.
     */
    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one row with its item.
     */
    protected abstract void convert(K holder, T item);

    /**
     * Replaces the data; null gives an empty list.
     */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * The list the adapter shows (not a copy).
     */
    public List<T> getData() {
        return data;
    }

    /**
     * The item at position, or null when there is none.
     */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /**
     * Sets the view shown while the list is empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        childLongClickListener = listener;
    }

    private boolean showsEmptyView() {
        return emptyView != null && data.isEmpty();
    }

    @Override
    public int getItemCount() {
        // Unlike the library, no header, footer or load-more rows are counted, so positions are
        // plain data indices.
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
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            // The library wraps the empty view in a layout of its own; here the view itself is the
            // row, detached first from any earlier parent.
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            return (K) new BaseViewHolder(emptyView);
        }
        View view = LayoutInflater.from(mContext).inflate(layoutResId, parent, false);
        // Every adapter of the app binds with BaseViewHolder itself.
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() != EMPTY_VIEW) {
            convert(holder, data.get(position));
        }
    }

    void onChildClick(View view, int position) {
        if (childClickListener != null && position != RecyclerView.NO_POSITION) {
            childClickListener.onItemChildClick(this, view, position);
        }
    }

    boolean onChildLongClick(View view, int position) {
        if (childLongClickListener != null && position != RecyclerView.NO_POSITION) {
            return childLongClickListener.onItemChildLongClick(this, view, position);
        }
        return false;
    }
}
