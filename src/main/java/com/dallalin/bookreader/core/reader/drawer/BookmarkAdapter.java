/*
 * Binds Bookmark items to rows of the reader drawer's bookmark list, colouring the title, content,
 * time and divider from the colours given to setColors. Colours are read at bind time, so rows
 * bound before setColors keep their old colours until they are bound again.
 */
package com.dallalin.bookreader.core.reader.drawer;

import android.support.annotation.ColorInt;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.core.reader.data.entity.Bookmark;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class BookmarkAdapter extends BaseQuickAdapter<Bookmark, BaseViewHolder> {
    /**
     * Every colour field starts at 0, which as an ARGB int is fully transparent, until setColors
     * runs.
     */
    private int textColor;
    private int titleColor;
    private int highlightColor;
    private int dividerColor;

    public void setColors(@ColorInt int textColor, @ColorInt int titleColor, @ColorInt int highlightColor, @ColorInt int dividerColor) {
        this.textColor = textColor;
        this.titleColor = titleColor;
        this.highlightColor = highlightColor;
        this.dividerColor = dividerColor;
    }

    public BookmarkAdapter() {
        super(R.layout.view_book_reader_drawer_bookmark_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, Bookmark item) {
        // Content and date share textColor; only the title uses titleColor.
        holder.setText(R.id.book_reader_drawer_bookmark_item_title, item.getTitle());
        holder.setTextColor(R.id.book_reader_drawer_bookmark_item_title, titleColor);

        holder.setText(R.id.book_reader_drawer_bookmark_item_content, item.getContent());
        holder.setTextColor(R.id.book_reader_drawer_bookmark_item_content, textColor);

        holder.setText(R.id.book_reader_drawer_bookmark_item_datetime, item.dateTime);
        holder.setTextColor(R.id.book_reader_drawer_bookmark_item_datetime, textColor);

        holder.setBackgroundColor(R.id.book_reader_drawer_bookmark_item_divider, dividerColor);
    }
}
