/*
 * Hands a caller-built list of RankingBookListFragment instances to a ViewPager by position, in
 * the same way CategoryFragmentAdapter does. The list is kept by reference, so a change to it
 * needs notifyDataSetChanged before the pager sees it.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;

import java.util.List;

/**
 * Tab pager over ranking list fragments. A null list gives zero pages, and titles pass through
 * StringUtil.toDisplayText.
 */
public class RankingFragmentAdapter extends FragmentStatePagerAdapter {
    private List<RankingBookListFragment> fragments;
    public RankingFragmentAdapter(FragmentManager fm, List<RankingBookListFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments == null ? null : StringUtil.toDisplayText(fragments.get(position).getTitle());
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance; no fragment is created here, so each position keeps the
        // object the caller built.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

}
