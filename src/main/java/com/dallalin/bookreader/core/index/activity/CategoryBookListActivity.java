/*
 * Shows a category's books as a tab pager with one CategoryBookListFragment per section passed in
 * the intent. createIntent packs the name and the section list under the EXTRA_ keys, and onCreate
 * reads them back, so callers should build the intent through createIntent. The title is set from
 * the name before the layout is inflated, and the tab strip is removed when there is only one
 * page.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.adapter.CategoryFragmentAdapter;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A category's list screen: one tab per section (hot, new, finished; a press category has one
 * list and no tabs).
 */
public class CategoryBookListActivity extends BaseActivity {

    /**
     * Keys shared by createIntent and onCreate; changing one side alone leaves onCreate reading
     * nothing under the other.
     */
    public static final String EXTRA_NAME = "bundle_name";
    public static final String EXTRA_SECTIONS = "bundle_sections";

    public CategoryBookListActivity() {
        super("category_book_list");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateTitle(StringUtil.formatTitle(getIntent().getStringExtra(EXTRA_NAME)));
        setContentView(R.layout.activity_category_book_list);

        List<CategoryBookListFragment> fragments = new ArrayList<>();
        // The sections extra must be present because the loop iterates it directly; each section
        // becomes one page in list order, so tab order follows the caller's list.
        for (CategorySection section : (List<CategorySection>) getIntent().getSerializableExtra(EXTRA_SECTIONS)) {
            fragments.add(CategoryBookListFragment.newInstance(section));
        }
        ViewPager viewPager = findViewById(R.id.category_book_list_view_pager);
        viewPager.setAdapter(new CategoryFragmentAdapter(fragmentManager, fragments));
        // With one section, as for a press category, or with none, there is nothing to switch
        // between, so the strip is taken out of the layout (GONE) rather than left as empty space.
        if (fragments.size() < 2) {
            findViewById(R.id.category_book_list_tab_strip).setVisibility(View.GONE);
        }
    }

    /**
     * Takes an ArrayList rather than a List because putExtra needs a Serializable value.
     */
    public static Intent createIntent(Context context, String name, ArrayList<CategorySection> sectionList) {
        Intent intent = new Intent(context, CategoryBookListActivity.class);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_SECTIONS, sectionList);
        return intent;
    }
}
