/*
 * Keeps one fragment per MainTab in the content container, finds it again by the tab's name as
 * tag, and shows one at a time. The tab buttons, the saved tab index and MainTabHost calls all go
 * through setTab. The activity is MainTabManager's host while alive. Only on a fresh start does it
 * set up the start ad through StartProviderWrapper, which it then pauses and resumes along with
 * the activity.
 */
package com.dallalin.bookreader.common.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.fragment.BookshelfFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragment;
import com.dallalin.bookreader.core.index.fragment.RankingFragment;
import com.dallalin.bookreader.core.setting.activity.DownloadListActivity;
import com.dallalin.bookreader.core.setting.activity.SettingActivity;
import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * The launcher: hosts the bookshelf, ranking and category tabs for MainTabManager and opens
 * search, the download list and the settings.
 */
public class MainActivity extends BaseActivity implements MainTabHost {

    private static final String KEY_TAB = "main_tab";

    /**
     * Indexed by MainTab.getValue(), so the tab values must run from 0 to one less than the number
     * of tabs.
     */
    private final View[] tabButtons = new View[MainTab.values().length];
    private MainTab currentTab;

    public MainActivity() {
        super("main", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_search).setOnClickListener(this::onSearchClick);
        findViewById(R.id.main_download).setOnClickListener(this::onDownloadClick);
        findViewById(R.id.main_setting).setOnClickListener(this::onSettingClick);
        tabButtons[MainTab.TAB_BOOKSHELF.getValue()] = findViewById(R.id.main_tab_bookshelf);
        tabButtons[MainTab.TAB_RANKING.getValue()] = findViewById(R.id.main_tab_ranking);
        tabButtons[MainTab.TAB_CATEGORY.getValue()] = findViewById(R.id.main_tab_category);
        for (MainTab tab : MainTab.values()) {
            // Each listener captures its own tab, since the enhanced for gives every pass a fresh
            // variable.
            tabButtons[tab.getValue()].setOnClickListener(v -> setTab(tab));
        }
        MainTabManager.getInstance().setHost(this);
        // A first start opens the tab whose value is 0; after recreation the saved tab is
        // restored.
        int tab = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB) : 0;
        setTab(MainTab.fromValue(tab));
        // The ad is set up only on a fresh start, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            StartProviderWrapper.INSTANCE.setCallback(() -> KLog.d("main", "start ad closed"));
            StartProviderWrapper.INSTANCE.start(this);
            StartProviderWrapper.INSTANCE.showAd(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StartProviderWrapper.INSTANCE.resumeAdmob(this);
    }

    @Override
    protected void onPause() {
        StartProviderWrapper.INSTANCE.pauseAdmob(this);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // currentTab is always set by the setTab call in onCreate, so it is not null here.
        outState.putInt(KEY_TAB, currentTab.getValue());
    }

    /**
     * Shows the tab's fragment, created on its first selection, and hides the others.
     */
    @Override
    public void setTab(MainTab tab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (MainTab each : MainTab.values()) {
            // After recreation the fragment manager has restored the old fragments under the same
            // tags, so they are reused instead of being added again.
            Fragment fragment = fragmentManager.findFragmentByTag(each.name());
            if (each == tab) {
                if (fragment == null) {
                    // The first selection of a tab creates its fragment; later selections only
                    // show it, so it keeps its state.
                    transaction.add(R.id.main_content, createFragment(each), each.name());
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabButtons[each.getValue()].setSelected(each == tab);
        }
        // Committed now so that the next setTab already finds an added fragment by tag; allowing
        // state loss lets a tab switch go through even after the state was saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = tab;
    }

    @Override
    public MainTab getTab() {
        return currentTab;
    }

    /**
     * Any tab without its own case, TAB_BOOKSHELF included, gets the bookshelf.
     */
    private static Fragment createFragment(MainTab tab) {
        switch (tab) {
            case TAB_RANKING:
                return new RankingFragment();
            case TAB_CATEGORY:
                return new CategoryFragment();
            default:
                return new BookshelfFragment();
        }
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    private void onDownloadClick(View view) {
        startActivity(DownloadListActivity.createIntent(this));
    }

    private void onSettingClick(View view) {
        startActivity(SettingActivity.createIntent(this));
    }

    @Override
    protected void onDestroy() {
        // Clears the host so that MainTabManager no longer refers to this destroyed activity.
        MainTabManager.getInstance().setHost(null);
        StartProviderWrapper.INSTANCE.destroy(this);
        super.onDestroy();
    }
}
