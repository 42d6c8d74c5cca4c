/*
 * Lists the API sources available for a book, showing last chapter, channel code and update time,
 * and draws all three texts of the current source in the selected color and the others in the
 * normal color.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.domian.BookApiItem;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class BookSourceAdapter extends BaseQuickAdapter<BookApiItem, BaseViewHolder> {

    private int normalColor;

    private int selectedColor;

    /**
     * Both colors are resolved once here and reused for every row.
     */
    public BookSourceAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_6);
        selectedColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookApiItem item) {
        // A null channel leaves the source column as an empty string.
        ApiChannel apiChannel = item.bookApiEntity.getApiChannel();
        // A missing chapter or update time shows a fixed row of asterisks instead of an empty
        // cell.
        helper.setText(R.id.book_source_list_item_last_chapter, !TextUtils.isEmpty(item.bookApiEntity.lastChapter) ? item.bookApiEntity.lastChapter  : "********************");
        helper.setText(R.id.book_source_list_item_source, apiChannel != null ? apiChannel.getCode() : "");
        // The update time is parsed with an ISO-style UTC pattern with milliseconds, then placed
        // into the shared update-time format string.
        helper.setText(R.id.book_source_list_item_update, !TextUtils.isEmpty(item.bookApiEntity.lastUpdate) ? CommonUtil.context.getString(R.string.common_update_time_format, DateFormatter.formatTime(item.bookApiEntity.lastUpdate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")) : "**********");

        // All three texts share one color, so the current source reads as a single highlighted
        // row.
        helper.setTextColor(R.id.book_source_list_item_last_chapter, item.isCurrentSource ? selectedColor : normalColor);
        helper.setTextColor(R.id.book_source_list_item_source, item.isCurrentSource ? selectedColor : normalColor);
        helper.setTextColor(R.id.book_source_list_item_update, item.isCurrentSource ? selectedColor : normalColor);
    }
}
