/*
 * Binds source items from a source bean into the same row layout as the API source list, drawing
 * all three texts of the current source in one selected color.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.core.index.domian.SourceItem;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class BookSourceSheetAdapter extends BaseQuickAdapter<SourceItem, BaseViewHolder> {

    private int normalColor;

    private int selectedColor;

    /**
     * Normal and selected colors are resolved once from the passed context and reused for every
     * row.
     */
    public BookSourceSheetAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.load_txt_color_6);
        selectedColor = context.getResources().getColor(com.dallalin.bookreader.base.R.color.common_blue);
    }

    /**
     * Every field is shown as given, with no placeholder text; the update time always goes through
     * the ISO-style parse pattern before the shared format string.
     */
    @Override
    protected void convert(BaseViewHolder helper, SourceItem item) {
        helper.setText(R.id.book_source_list_item_last_chapter, item.sourceBean.getLastChapter());
        helper.setText(R.id.book_source_list_item_source, item.sourceBean.host);
        helper.setText(R.id.book_source_list_item_update, CommonUtil.context.getString(R.string.common_update_time_format, DateFormatter.formatTime(item.sourceBean.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        helper.setTextColor(R.id.book_source_list_item_last_chapter, item.isCurrentSource ? selectedColor : normalColor);
        helper.setTextColor(R.id.book_source_list_item_source, item.isCurrentSource ? selectedColor : normalColor);
        helper.setTextColor(R.id.book_source_list_item_update, item.isCurrentSource ? selectedColor : normalColor);
    }
}
