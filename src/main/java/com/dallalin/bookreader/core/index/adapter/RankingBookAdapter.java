package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * Adapter for one ranking list's books, using the shared book list item layout: cover, title,
 * short intro, author line and follower count.
 */
public class RankingBookAdapter
        extends c_2<RankingDetail.RankingBookItem, e_2> {
    public RankingBookAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 helper, RankingDetail.RankingBookItem data) {

        // The cover view is prepared before the image load starts, in the same order as the other
        // book list adapters.
        BookDetailActivity.prepareCover((ImageView) helper.g(R.id.common_book_list_item_img));

        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15);

        // imgView
        ImageLoader.load(p, data.cover, (ImageView) helper.g(R.id.common_book_list_item_img));

        helper.a(R.id.common_book_list_item_title, data.getTitle());
        helper.a(R.id.common_book_list_item_desc, data.getShortIntro());
        helper.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format, data.getAuthor()));
        // The follower count is formatted by StringUtil.formatCount, not shown as a raw number.
        helper.a(R.id.common_book_list_item_count, StringUtil.formatCount(data.latelyFollower));
    }
}
