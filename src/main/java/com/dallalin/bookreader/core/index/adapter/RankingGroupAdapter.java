/*
 * Binds one RankingGroup tile: its title, a raised container, and an icon text made from the
 * title's first character.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.reader.zhuishushenqi.free.ebook.novel.R;

public class RankingGroupAdapter
        extends BaseQuickAdapter<RankingGroup, BaseViewHolder> {
    public RankingGroupAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingGroup data) {
        String title = data.getTitle();
        helper.setText(R.id.book_ranking_gender_text, title);
        // The guard is needed because substring(0, 1) throws on an empty string; without a title
        // the icon text is not set.
        if (title != null && title.length() > 0) {
            helper.setText(R.id.book_ranking_gender_icon_text, title.substring(0, 1));
        }
        ViewCompat.setElevation(helper.getView(R.id.book_ranking_gender_container), 12);
    }
}
