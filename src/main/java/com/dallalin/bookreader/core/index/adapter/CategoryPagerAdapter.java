/*
 * Builds the category pages of a ViewPager by hand: each page inflates a layout holding a
 * three-column grid of category groups. Tab titles and loaded groups live in CategoryTab objects
 * keyed by page, and one CategorySubjectAdapter is kept per page. Groups can therefore arrive
 * through setGroups before or after the page view exists. Both paths end in refreshPage, which
 * copies a tab's groups into that page's adapter once both are present. Tapping a group opens
 * CategoryBookListActivity with the group's name and section list.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.core.index.activity.CategoryBookListActivity;
import com.dallalin.bookreader.core.index.domian.CategoryGroup;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.List;

public class CategoryPagerAdapter extends PagerAdapter  {

    // 主界面Fragment
    private CategoryFragment fragment;

    // 每个Tab对应的标题，书籍列表
    private SparseArray<CategoryTab> tabs;

    // 显示书籍列表的Adapter
    private SparseArray<CategorySubjectAdapter> adapters = new SparseArray<>();

    // 空View
    private FrameLayout emptyView;

    public CategoryPagerAdapter(CategoryFragment fragment, SparseArray<CategoryTab> tabs) {
        this.fragment = fragment;
        this.tabs = tabs;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // position + 1 <= size() is the same as position < size(); an out-of-range position gives
        // an empty title.
        return (tabs != null && (position + 1) <= (tabs.size())) ? tabs.get(position).title : "";
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View contentView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.view_category_content, container, false);
        initPage(position, contentView);
        container.addView(contentView);
        return contentView;
    }

    private void initPage(final int page, View v) {
        // Without an activity nothing is set up and no adapter is registered, so later setGroups
        // calls do not reach this page view.
        if (fragment.getActivity() != null) {
            RecyclerView recyclerView = v.findViewById(R.id.book_category_recycler_view);
            final CategorySubjectAdapter adapter = new CategorySubjectAdapter();
            adapters.put(page, adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), 3));

            // A new FrameLayout is made for each page; the field ends up holding the one made for
            // the most recently built page.
            emptyView = new FrameLayout(fragment.getActivity());
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            adapter.setEmptyView(emptyView);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this::onCategoryClick);
            // Fills the grid at once if setGroups already delivered groups for this page.
            refreshPage(page);
        }
    }

    private void onCategoryClick( BaseQuickAdapter adapter, View view, int position) {

        // A null item is skipped; otherwise the group's name and section list are passed to the
        // list screen.
        CategoryGroup categoryGroup = (CategoryGroup) adapter.getItem(position);
        if (categoryGroup != null) {
            fragment.startActivity(CategoryBookListActivity.createIntent(fragment.getActivity(), categoryGroup.name, categoryGroup.sectionList));
        }
    }

    /**
     * page must be an existing tab key. The groups are stored on the tab even if the page view is
     * not built yet, and initPage applies them later.
     */
    public void setGroups(int page, List<CategoryGroup> groups) {
        CategoryTab categorySubject = this.tabs.get(page);
        categorySubject.groups = groups;
        refreshPage(page);
    }

    private void refreshPage(int page) {
        // Both lookups are by page key, and the tab is dereferenced without a check, so the page
        // must be an existing tab key.
        CategorySubjectAdapter adapter = adapters.get(page);
        CategoryTab categorySubject = this.tabs.get(page);
        // Null groups means not loaded yet, and the grid is left as it is.
        if (adapter != null && categorySubject.groups != null) {
            // Replaces the grid's whole data set rather than appending to it.
            adapter.setNewData(categorySubject.groups);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public static class CategoryTab {
        public String title;
        private List<CategoryGroup> groups;
    }
}
