/*
 * Binds each BookHistory to a row by loading its cover through ImageLoader, filling in the name,
 * the author through a format string, and the read time.
 */
package com.dallalin.bookreader.core.setting.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.Date;

public class HistoryBookListAdapter extends BaseQuickAdapter<BookHistory, BaseViewHolder> {

    public HistoryBookListAdapter() {
        super(R.layout.view_history_book_list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BookHistory history) {
        ImageLoader.load(mContext,
                history.cover, (ImageView) helper.getView(R.id.history_book_list_image));
        helper.setText(R.id.history_book_list_name, history.getName());
        helper.setText(R.id.history_book_list_author, CommonUtil.context.getString(
                R.string.common_book_author_format, history.getAuthor()));
        helper.setText(R.id.history_book_list_time, CommonUtil.context.getString(
                R.string.history_item_read_format,
                DateFormatter.format(new Date(history.readTime), "yyyy-MM-dd")));
    }
}
