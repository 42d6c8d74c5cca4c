/*
 * Binds ranking entries into the shared common book list row: cover, title, short intro, the
 * author wrapped in the common_book_author_format string, and the latelyFollower count formatted
 * by StringUtil.formatCount. SearchBookAdapter binds the same layout with the same steps for
 * search results.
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
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class RankingBookAdapter
        extends BaseQuickAdapter<RankingDetail.RankingBookItem, BaseViewHolder> {
    public RankingBookAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingDetail.RankingBookItem data) {

        // The image view goes through BookDetailActivity.prepareCover before the cover is loaded
        // into it. The other row adapters and the ranking page covers keep the same order.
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
