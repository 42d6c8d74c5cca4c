/*
 * Binds search result summaries into the common book list row, the same way RankingBookAdapter
 * binds ranking entries. It also tracks paging: setTotal records how many results exist, and
 * hasMore compares that total with the number of rows loaded.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.api.BookListResult;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class SearchBookAdapter
        extends BaseQuickAdapter<BookListResult.BookSummary, BaseViewHolder> {
    /**
     * Total result count; it stays 0 until setTotal is called, so hasMore is false before then.
     */
    private int total = 0;

    private int type = 0;

    public SearchBookAdapter(int type) {
        super(R.layout.view_common_book_list_item);
        this.type = type;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Index of the last loaded row; an empty list and a single row both give 0.
     */
    public int lastIndex() {
        if (getData().size() > 0) {
            return getData().size() - 1;
        }
        return 0;
    }

    public boolean hasMore() {
        // With 20 rows loaded and a total of 45 this is true; once 45 or more rows are loaded it
        // is false.
        return getData().size() < total;
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListResult.BookSummary data) {

        BookDetailActivity.prepareCover((ImageView) helper.getView(R.id.common_book_list_item_img));

        ViewCompat.setElevation(helper.getView(R.id.common_book_list_item_img), 15);

        // imgView
        ImageLoader.load(mContext, data.cover, (ImageView) helper.getView(R.id.common_book_list_item_img));

        helper.setText(R.id.common_book_list_item_title, data.getTitle());
        helper.setText(R.id.common_book_list_item_desc, data.getShortIntro());
        helper.setText(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, data.getAuthor()));
        helper.setText(R.id.common_book_list_item_count, StringUtil.formatCount(data.latelyFollower));
    }

}
