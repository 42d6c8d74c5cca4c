/*
 * Binds one CategoryGroup per grid cell: a raised cover image, the group's display name, and its
 * book count formatted by StringUtil.formatCount and placed into the
 * book_category_book_count_format string resource. CategoryPagerAdapter uses it for each category
 * page.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.domian.CategoryGroup;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class CategorySubjectAdapter
        extends BaseQuickAdapter<CategoryGroup, BaseViewHolder> {
    public CategorySubjectAdapter() {
        super(R.layout.view_book_category_subject_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryGroup data) {
        ViewCompat.setElevation(helper.getView(R.id.book_category_subject_image), 15);
        ImageLoader.load(mContext, data.bookCover, (ImageView) helper.getView(R.id.book_category_subject_image));
        helper.setText(R.id.book_category_subject_name, data.getDisplayName());
        // The count text is resolved through CommonUtil.context, not through the adapter's
        // mContext used for the image load.
        helper.setText(R.id.book_category_subject_count, CommonUtil.context.getString(R.string.book_category_book_count_format, StringUtil.formatCount(data.bookCount)));
    }
}
