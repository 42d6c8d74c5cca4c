package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ImageLoader;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.domian.CategoryGroup;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * Grid cell adapter for category groups. Each cell shows a cover, the group's display name and a
 * book count that StringUtil.formatCount formats before it is placed into the count string.
 */
public class CategorySubjectAdapter
        extends c_2<CategoryGroup, e_2> {
    public CategorySubjectAdapter() {
        super(R.layout.view_book_category_subject_item);
    }

    @Override
    protected void a(e_2 helper, CategoryGroup data) {
        ViewCompat.setElevation(helper.g(R.id.book_category_subject_image), 15);
        ImageLoader.load(p, data.bookCover, (ImageView) helper.g(R.id.book_category_subject_image));
        helper.a(R.id.book_category_subject_name, data.getDisplayName());
        helper.a(R.id.book_category_subject_count, CommonUtil.context.getString(R.string.book_category_book_count_format, StringUtil.formatCount(data.bookCount)));
    }
}
