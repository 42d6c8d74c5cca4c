/*
 * Binds each BookInfo to a list row: prepares and elevates the cover, loads the cover image, and
 * fills title, description, formatted author and formatted follower count.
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
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class BookListAdapter extends BaseQuickAdapter<BookInfo, BaseViewHolder> {

    /**
     * Returns size minus one, or 0 when getData() is empty. An empty list and a one-item list both give
     * 0, and three items give 2.
     */
    public int getLastPosition(){
        return getData().size()>0 ? getData().size()-1:0;
    }
    /**
     * Every row uses the same item layout; no data is passed here, so rows come from data given to
     * the base adapter afterwards.
     */
    public BookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    /**
     * Runs for each bound row, including recycled ones, so every field is set here rather than
     * kept from a previous book.
     */
    @Override
    protected void convert(BaseViewHolder helper, BookInfo item) {
        // Cover preparation runs before the image load, so the load lands on an already prepared
        // view.
        BookDetailActivity.prepareCover((ImageView) helper.getView(R.id.common_book_list_item_img));
        ViewCompat.setElevation(helper.getView(R.id.common_book_list_item_img), 15.0F);
        ImageLoader.load(mContext,item.cover,(ImageView)helper.getView(R.id.common_book_list_item_img));
        helper.setText(R.id.common_book_list_item_title,item.getTitle());
        helper.setText(R.id.common_book_list_item_desc,item.getDescription());
        // The author string is built from the app-wide context held by CommonUtil, not the
        // adapter's own context.
        helper.setText(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format,item.getAuthor()));
        helper.setText(R.id.common_book_list_item_count,StringUtil.formatCount(item.latelyFollower));
    }
}
