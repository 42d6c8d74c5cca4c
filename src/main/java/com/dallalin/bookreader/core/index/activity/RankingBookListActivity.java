/*
 * Shows a ranking's books as a tab pager with one RankingBookListFragment per RankingGroup from
 * the intent. createIntent stores the short title and the group list under the EXTRA_ keys that
 * onCreate reads back, so the two must stay in step and the screen should be started through
 * createIntent. Tabs appear only when there are at least two groups.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.adapter.RankingFragmentAdapter;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A ranking's list screen: one tab per sub-ranking (week, month, total) of the ranking.
 */
public class RankingBookListActivity extends BaseActivity {

    /**
     * Read back by onCreate; renaming one side without the other leaves the screen untitled or
     * without pages.
     */
    public static final String EXTRA_TITLE = "bundle_title";
    public static final String EXTRA_SUBJECTS = "bundle_subjects";

    public RankingBookListActivity() {
        super("ranking_book_list");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle(StringUtil.formatTitle(getIntent().getStringExtra(EXTRA_TITLE)));
        setContentView(R.layout.activity_ranking_book_list);

        List<RankingBookListFragment> fragments = new ArrayList<>();
        // The subjects extra is required; each group becomes one page in list order, so the first
        // group is the page shown when the screen opens.
        for (RankingGroup subject : (List<RankingGroup>) getIntent().getSerializableExtra(EXTRA_SUBJECTS)) {
            fragments.add(RankingBookListFragment.newInstance(subject));
        }
        ViewPager viewPager = findViewById(R.id.ranking_book_list_view_pager);
        viewPager.setAdapter(new RankingFragmentAdapter(fragmentManager, fragments));
        // A ranking without month and total lists needs no tabs.
        if (fragments.size() < 2) {
            findViewById(R.id.ranking_book_list_tab_strip).setVisibility(View.GONE);
        }
    }

    /**
     * Takes an ArrayList because putExtra needs a Serializable value, and a plain List has no
     * matching putExtra overload.
     */
    public static Intent createIntent(Context context, String shortTitle, ArrayList<RankingGroup> bookListSubjectList) {
        Intent intent = new Intent(context, RankingBookListActivity.class);
        intent.putExtra(EXTRA_TITLE, shortTitle);
        intent.putExtra(EXTRA_SUBJECTS, bookListSubjectList);
        return intent;
    }
}
