/*
 * Binds BookSummary items into the shared book-list row. Each row gets a prepared, raised cover
 * image loaded from item.cover, the title, a short intro, an author line built from a format
 * string, and the follower count formatted by StringUtil. getLastIndex returns the index of the
 * last item but also gives 0 for an empty list. Callers therefore can't tell "empty" apart from
 * "one item" with it alone.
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

public class BookListAdapter2 extends BaseQuickAdapter<BookListResult.BookSummary, BaseViewHolder> {

    public int getLastIndex() {
        // For example, 5 items give 4, 1 item gives 0, and no items also give 0.
        return getData().size() > 0?(getData().size() - 1):0;
    }

    public BookListAdapter2(){
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListResult.BookSummary item) {
        BookDetailActivity.prepareCover((ImageView) helper.getView(R.id.common_book_list_item_img));
        // ViewCompat.setElevation takes the value in pixels, so 15 is not scaled for screen
        // density.
        ViewCompat.setElevation(helper.getView(R.id.common_book_list_item_img),15);

        //显示图像
        ImageLoader.load(mContext,item.cover,(ImageView)helper.getView(R.id.common_book_list_item_img));

        //书名
        helper.setText(R.id.common_book_list_item_title,item.getTitle());

        //书的描述
        helper.setText(R.id.common_book_list_item_desc,item.getShortIntro());

        //作者
        helper.setText(R.id.common_book_list_item_author,
                CommonUtil.context.getString(R.string.common_book_author_format,item.getAuthor()));

        //跟随数
        helper.setText(R.id.common_book_list_item_count,
                StringUtil.formatCount(item.latelyFollower));
    }
}
