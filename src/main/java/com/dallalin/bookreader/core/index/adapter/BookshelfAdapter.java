/*
 * Binds collected books to the bookshelf in either a list or a grid layout, chosen once by display
 * mode. List rows show cover, title, serial state, last update with latest chapter and a more
 * button, while grid cells show only cover and title. In both layouts the update label's
 * visibility depends on the book being both serial and updated.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class BookshelfAdapter extends BaseQuickAdapter<CollectedBook, BaseViewHolder> {

    /**
     * Fixed at construction; convert branches on it to pick the view ids of the matching layout.
     */
    private BookshelfDisplayMode displayMode;

    /**
     * The serial status strings are loaded once instead of on every row.
     */
    private String doingText;

    private String doneText;

    private Context context;

    /**
     * The layout comes from displayMode and cannot change later. The view ids used in convert() must
     * match that mode's layout, so switching mode needs a new adapter.
     */
    public BookshelfAdapter(Context context, BookshelfDisplayMode displayMode, List<CollectedBook> data) {
        super(displayMode.layoutRes, data);
        this.displayMode = displayMode;
        this.context = context;
        doingText = context.getString(R.string.common_book_serial_doing);
        doneText = context.getString(R.string.common_book_serial_done);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectedBook item) {
        if (displayMode == BookshelfDisplayMode.MODE_LIST) {
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_list_image), 15.0F);
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_list_label), 15.0F);
            ImageLoader.load(mContext, item.cover, (ImageView) helper.getView(R.id.bookshelf_list_image));
            helper.setText(R.id.bookshelf_list_name, item.getDisplayTitle());
            // isSerial picks the ongoing text, otherwise the finished text.
            helper.setText(R.id.bookshelf_list_state, item.isSerial ? doingText : doneText);
            // Without an update time the text is cleared, because a recycled row may still hold a
            // previous book's line.
            if (!TextUtils.isEmpty(item.updated)) {
                helper.setText(R.id.bookshelf_list_update, context.getString(R.string.bookshelf_update_time_last_chapter, DateFormatter.formatTime(item.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), item.getDisplayLastChapter()));
            } else {
                helper.setText(R.id.bookshelf_list_update, "");
            }
            // Registers the more button as a child click, so the hosting screen's child-click
            // listener handles it rather than the row click.
            helper.addOnClickListener(R.id.bookshelf_list_more);
            // Label visibility follows isSerial && isUpdate, so a finished book gives false even
            // when isUpdate is set.
            helper.setGone(R.id.bookshelf_list_label, item.isSerial && item.isUpdate);
        } else if (displayMode == BookshelfDisplayMode.MODE_GRID) {
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_grid_image), 15.0F);
            ViewCompat.setElevation(helper.getView(R.id.bookshelf_grid_label), 15.0F);
            ImageLoader.load(mContext, item.cover, (ImageView) helper.getView(R.id.bookshelf_grid_image));
            helper.setText(R.id.bookshelf_grid_name, item.getDisplayTitle());
            helper.setGone(R.id.bookshelf_grid_label, item.isSerial && item.isUpdate);
        }
    }
}
