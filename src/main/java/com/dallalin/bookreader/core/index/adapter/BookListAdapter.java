package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class BookListAdapter extends c_2<BookInfo, com.b.a.a.a.e_2> {

    /**
     * Returns size minus one, or 0 when q() is empty. An empty list and a one-item list both give
     * 0, and three items give 2.
     */
    public int getLastPosition(){
        return q().size()>0 ? q().size()-1:0;
    }
    public BookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 helper, BookInfo item) {
        // The cover view is prepared before the image load starts, so the load acts on the
        // prepared view.
        BookDetailActivity.prepareCover((ImageView) helper.g(R.id.common_book_list_item_img));
        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15.0F);
        ImageLoader.load(p,item.cover,(ImageView)helper.g(R.id.common_book_list_item_img));
        helper.a(R.id.common_book_list_item_title,item.getTitle());
        helper.a(R.id.common_book_list_item_desc,item.getDescription());
        helper.a(R.id.common_book_list_item_author, CommonUtil.context.getString(R.string.common_book_author_format,item.getAuthor()));
        helper.a(R.id.common_book_list_item_count,StringUtil.formatCount(item.latelyFollower));
    }
}
