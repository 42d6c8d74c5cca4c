package com.dallalin.bookreader.core.reader.drawer;

import android.support.annotation.ColorInt;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.dallalin.bookreader.core.reader.data.entity.Bookmark;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * Bookmark list for the reader drawer. The colors come from setColors and stay 0 until it is
 * called, so call it before rows are shown.
 */
public class BookmarkAdapter extends c_2<Bookmark, e_2> {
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

    /**
     * Content and date share textColor; only the title uses titleColor.
     */
    @Override
    protected void a(e_2 holder, Bookmark item) {
        holder.a(R.id.book_reader_drawer_bookmark_item_title, item.getTitle());
        holder.f(R.id.book_reader_drawer_bookmark_item_title, titleColor);

        holder.a(R.id.book_reader_drawer_bookmark_item_content, item.getContent());
        holder.f(R.id.book_reader_drawer_bookmark_item_content, textColor);

        holder.a(R.id.book_reader_drawer_bookmark_item_datetime, item.dateTime);
        holder.f(R.id.book_reader_drawer_bookmark_item_datetime, textColor);

        holder.d(R.id.book_reader_drawer_bookmark_item_divider, dividerColor);
    }
}
