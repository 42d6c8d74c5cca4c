package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * Adapter for ranking groups. The icon text shows the first character of the group title.
 */
public class RankingGroupAdapter
        extends c_2<RankingGroup, e_2> {
    public RankingGroupAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void a(e_2 helper, RankingGroup data) {
        String title = data.getTitle();
        helper.a(R.id.book_ranking_gender_text, title);
        // A null or empty title leaves the icon text as it was.
        if (title != null && title.length() > 0) {
            helper.a(R.id.book_ranking_gender_icon_text, title.substring(0, 1));
        }
        ViewCompat.setElevation(helper.g(R.id.book_ranking_gender_container), 12);
    }
}
