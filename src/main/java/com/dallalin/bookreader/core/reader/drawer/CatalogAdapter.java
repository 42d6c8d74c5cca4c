/*
 * Binds Chapter items to rows of the reader drawer's catalogue, colouring each title as current,
 * locked or normal. The current chapter is held as position in reading order and mapped through
 * toDisplayIndex, which mirrors it when the list is shown reversed. Callers therefore keep passing
 * the unreversed index. Colours, position and direction are read at bind time, so changes show
 * only on rows bound afterwards.
 */
package com.dallalin.bookreader.core.reader.drawer;

import android.support.annotation.ColorInt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.core.reader.page.Chapter;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class CatalogAdapter extends BaseQuickAdapter<Chapter, BaseViewHolder> {
    /**
     * Index of the current chapter in unreversed order; it is turned into a row index only when
     * compared.
     */
    private int position;
    private int lockedColor;
    private int currentColor;
    private int normalColor;
    private int dividerColor;
    private boolean reversed;

    public CatalogAdapter() {
        super(R.layout.view_book_reader_drawer_catalog_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Chapter item) {
        holder.setText(R.id.book_reader_drawer_catalog_item_title, item.getTitle());
        holder.setTextColor(R.id.book_reader_drawer_catalog_item_title, pickTitleColor(holder, item));
        holder.setBackgroundColor(R.id.book_reader_drawer_catalog_item_divider, dividerColor);
    }

    private int pickTitleColor(BaseViewHolder holder, Chapter item) {
        // The current row wins over the lock state, so the current chapter shows currentColor even
        // when locked. With 10 chapters reversed and position 2, row 7 gets currentColor.
        if (getDisplayPosition() == holder.getAdapterPosition()) {
            return currentColor;

        } else if (item.isLocked()) {
            return lockedColor;

        } else {
            return normalColor;
        }
    }

    public int getDisplayPosition() {
        return toDisplayIndex(position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only changes how indexes are mapped from now on; getData() itself is not reordered.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * When reversed, mirrors the index against getData().size(): with 10 items, index 2 becomes 7.
     * Results below 0 are clamped to 0, so index 10 reversed gives -1 and returns 0. Indexes past
     * the end are not clamped.
     */
    public int toDisplayIndex(int index) {
        if (reversed) {
            index = getData().size() - 1 - index;
        }

        if (index <= 0) {
            index = 0;
        }

        return index;
    }

    public void setColors(@ColorInt int lockedColor, @ColorInt int currentColor, @ColorInt int normalColor, @ColorInt int dividerColor) {
        this.lockedColor = lockedColor;
        this.currentColor = currentColor;
        this.normalColor = normalColor;
        this.dividerColor = dividerColor;
    }
}
