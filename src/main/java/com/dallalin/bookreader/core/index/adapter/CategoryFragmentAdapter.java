/*
 * Serves a caller-built list of CategoryBookListFragment pages to a ViewPager, with tab titles
 * taken from each fragment's getTitle(). A null list gives zero pages, so getItem and getPageTitle
 * are not reached. The list is kept by reference, so a change to it needs notifyDataSetChanged
 * before the pager sees it.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;

import java.util.List;

public class CategoryFragmentAdapter extends FragmentStatePagerAdapter {

    // Category Fragment列表
    private List<CategoryBookListFragment> fragments;

    public CategoryFragmentAdapter(FragmentManager fm, List<CategoryBookListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles pass through StringUtil.toDisplayText, so the tab text can differ from what
        // getTitle() returns.
        return fragments == null ? null : StringUtil.toDisplayText(fragments.get(position).getTitle());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's existing instance for the position; no fragment is created here.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
