/*
 * Shows the male, female and press categories on three pager pages, all filled from one
 * CategoryRepository load. The tabs are built in onCreate and shared with CategoryPagerAdapter,
 * which addresses its pages by the same PAGE_ keys. loadCategories asks the repository, and
 * CategoryHandler passes the TagListEvent to onCategoriesLoaded, which either fills all three
 * pages at once or shows the error state.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.StateFragment;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.core.index.adapter.CategoryPagerAdapter;
import com.dallalin.bookreader.core.index.event.TagListEvent;
import com.dallalin.bookreader.core.index.manager.CategoryRepository;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * The category tab: the male, female and press categories from CategoryRepository, one page each.
 */
public class CategoryFragment extends StateFragment {

    /**
     * Page indexes, used both as keys into tabs and as the page argument of setGroups.
     */
    private static final int PAGE_MALE = 0;
    private static final int PAGE_FEMALE = 1;
    private static final int PAGE_PRESS = 2;

    private final CategoryHandler categoryHandler = new CategoryHandler(this);
    private final SparseArray<CategoryPagerAdapter.CategoryTab> tabs = new SparseArray<>();
    private CategoryPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tabs exist before createContentView hands them to the adapter, so only their titles
        // are set here; their groups arrive with the load.
        tabs.put(PAGE_MALE, createTab(R.string.book_category_tab_male));
        tabs.put(PAGE_FEMALE, createTab(R.string.book_category_tab_female));
        tabs.put(PAGE_PRESS, createTab(R.string.book_category_tab_press));
        // Registered in onCreate, before onViewCreated starts the load.
        categoryHandler.register();
    }

    private CategoryPagerAdapter.CategoryTab createTab(int titleRes) {
        CategoryPagerAdapter.CategoryTab tab = new CategoryPagerAdapter.CategoryTab();
        tab.title = getString(titleRes);
        return tab;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.fragment_category, rootView, false);
        pagerAdapter = new CategoryPagerAdapter(this, tabs);
        viewPager.setAdapter(pagerAdapter);
        return viewPager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every new view loads the categories again.
        loadCategories();
    }

    private void loadCategories() {
        // The loading state stays until onCategoriesLoaded picks content or error.
        setMode(MODE_LOADING);
        CategoryRepository.getInstance().loadCategories();
    }

    @Override
    protected void onRetry() {
        loadCategories();
    }

    private void onCategoriesLoaded(TagListEvent event) {
        // Any non-zero code fails the whole tab, and retry reloads all three pages; every
        // TagListEvent is taken without checking which load it answers.
        if (event.code != 0) {
            setMode(MODE_ERROR);
            ToastUtil.show(event.message);
            return;
        }
        // All three pages are filled from the one answer before content is shown.
        pagerAdapter.setGroups(PAGE_MALE, event.maleGroups);
        pagerAdapter.setGroups(PAGE_FEMALE, event.femaleGroups);
        pagerAdapter.setGroups(PAGE_PRESS, event.pressGroups);
        setMode(MODE_CONTENT);
    }

    @Override
    public void onDestroy() {
        categoryHandler.unregister();
        super.onDestroy();
    }

    private static class CategoryHandler extends EventHandler {

        private CategoryFragment mView;

        private CategoryHandler(CategoryFragment view) {
            mView = view;
        }

        public void onEvent(TagListEvent event) {
            mView.onCategoriesLoaded(event);
        }
    }
}
