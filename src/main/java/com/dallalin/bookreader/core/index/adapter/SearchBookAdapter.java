package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.api.BookListResult;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * List adapter for search results. total is the overall result count, and hasMore compares it with
 * the number of results already held.
 */
public class SearchBookAdapter
        extends c_2<BookListResult.BookSummary, e_2> {
    /**
     * Stays 0 until setTotal is called, so hasMore always returns false before then.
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
     * Returns 0 for both an empty list and a one-item list, so callers cannot tell those two cases
     * apart from this value.
     */
    public int lastIndex() {
        if (q().size() > 0) {
            return q().size() - 1;
        }
        return 0;
    }

    public boolean hasMore() {
        return q().size() < total;
    }

    @Override
    protected void a(e_2 helper, BookListResult.BookSummary data) {

        BookDetailActivity.prepareCover((ImageView) helper.g(R.id.common_book_list_item_img));

        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15);

        // imgView
        ImageLoader.load(p, data.cover, (ImageView) helper.g(R.id.common_book_list_item_img));

        helper.a(R.id.common_book_list_item_title, data.getTitle());
        helper.a(R.id.common_book_list_item_desc, data.getShortIntro());
        helper.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, data.getAuthor()));
        helper.a(R.id.common_book_list_item_count, StringUtil.formatCount(data.latelyFollower));
    }

}
