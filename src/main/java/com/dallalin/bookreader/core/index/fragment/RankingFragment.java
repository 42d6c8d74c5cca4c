/*
 * Builds the ranking tab in three stages through RankingManager. loadRankingGroups for one rank
 * type answers with a BookMapEvent holding that page's hot, praise and search rankings; each of
 * these then gets its own loadRankingBooks, whose ChapterEvent fills one section; and the next
 * rank type is requested from the previous type's answer. sectionsByRanking links each requested
 * ranking id to its page and section, and otherGroups keeps each page's remaining rankings from a
 * CategoryListEvent for the header dialog. All answers arrive through RankingHandler, which is
 * registered from onCreate to onDestroy.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.StateFragment;
import com.dallalin.bookreader.common.dialog.AlertDialogBuilder;
import com.dallalin.bookreader.common.util.ToastUtil;
import com.dallalin.bookreader.core.index.activity.RankingBookListActivity;
import com.dallalin.bookreader.core.index.adapter.RankingGroupAdapter;
import com.dallalin.bookreader.core.index.adapter.RankingPagerAdapter;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.dallalin.bookreader.core.index.event.BookMapEvent;
import com.dallalin.bookreader.core.index.event.CategoryListEvent;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.manager.RankingManager;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ranking tab: a male and a female page, each with the hot, praise and search sections
 * (RankingManager's first three rankings of the rank type, six books each); the header lists the
 * other rankings. The rank types load one after the other, since each load rewrites the stored
 * rankings of all types.
 */
public class RankingFragment extends StateFragment {

    /**
     * Number of books asked for per section.
     */
    private static final int SECTION_BOOK_COUNT = 6;

    private final RankingHandler rankingHandler = new RankingHandler(this);
    private final SparseArray<RankingPagerAdapter.RankingTab> tabs = new SparseArray<>();
    // 每页的其他榜单
    private final SparseArray<List<RankingGroup>> otherGroups = new SparseArray<>();
    // 榜单id -> page * 3 + section
    private final Map<String, Integer> sectionsByRanking = new HashMap<>();
    private RankingPagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page 0 is male and page 1 female; these keys also serve as page indexes in pageOf,
        // sectionsByRanking and otherGroups.
        tabs.put(0, createTab(0, RankingHomeItem.RANK_TYPE_MALE, true,
                R.string.book_ranking_tab_male, R.string.book_ranking_header_male));
        tabs.put(1, createTab(1, RankingHomeItem.RANK_TYPE_FEMALE, false,
                R.string.book_ranking_tab_female, R.string.book_ranking_header_female));
        rankingHandler.register();
    }

    private RankingPagerAdapter.RankingTab createTab(int page, int rankType, boolean male, int titleRes, int headerRes) {
        RankingPagerAdapter.RankingTab tab = new RankingPagerAdapter.RankingTab();
        tab.rankType = rankType;
        tab.male = male;
        tab.tabTitle = getString(titleRes);
        tab.headerTitle = getString(headerRes);
        // Each header opens the dialog for its own page, which is captured when the tab is built.
        tab.headerClickListener = v -> showOtherRankings(page);
        tab.hotLabel = getString(R.string.book_ranking_hot);
        tab.praiseLabel = getString(R.string.book_ranking_praise);
        tab.searchLabel = getString(R.string.book_ranking_search);
        return tab;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup rootView) {
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.fragment_ranking, rootView, false);
        pagerAdapter = new RankingPagerAdapter(this, tabs);
        viewPager.setAdapter(pagerAdapter);
        return viewPager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRankings();
    }

    private void loadRankings() {
        setMode(MODE_LOADING);
        // Only the first page's rank type is requested here; onSectionsLoaded requests the rest in
        // turn.
        RankingManager.getInstance().loadRankingGroups(tabs.get(0).rankType);
    }

    @Override
    protected void onRetry() {
        loadRankings();
    }

    private int pageOf(String rankType) {
        for (int page = 0; page < tabs.size(); page++) {
            // Events carry the rank type as a string in label, so the int rank type is compared by
            // its decimal text; -1 means the event belongs to no page of this tab.
            if (String.valueOf(tabs.get(page).rankType).equals(rankType)) {
                return page;
            }
        }
        return -1;
    }

    private void onSectionsLoaded(BookMapEvent event) {
        int page = pageOf(event.label);
        if (page < 0) {
            return;
        }
        // A failed page load shows the error state and does not request the next page, so retry
        // starts again from page 0.
        if (event.code != 0) {
            setMode(MODE_ERROR);
            ToastUtil.show(event.message);
            return;
        }
        // A missing section comes back null; setRankingGroups receives it as it is, and
        // loadSection skips it.
        RankingGroup hot = event.sections.get(RankingManager.SECTION_HOT);
        RankingGroup praise = event.sections.get(RankingManager.SECTION_PRAISE);
        RankingGroup search = event.sections.get(RankingManager.SECTION_SEARCH);
        pagerAdapter.setRankingGroups(page, hot, praise, search);
        loadSection(page, RankingManager.SECTION_HOT, hot);
        loadSection(page, RankingManager.SECTION_PRAISE, praise);
        loadSection(page, RankingManager.SECTION_SEARCH, search);
        // The next page's load keeps the error state that a failed section of this page shows.
        if (page == 0) {
            setMode(MODE_CONTENT);
        }
        // Moves on to the next rank type; after the last page nothing more is requested.
        if (page + 1 < tabs.size()) {
            RankingManager.getInstance().loadRankingGroups(tabs.get(page + 1).rankType);
        }
    }

    private void loadSection(int page, int section, RankingGroup group) {
        if (group != null) {
            // With section s of page 1 the key is 3 + s, which onSectionBooksLoaded splits back
            // with / 3 and % 3; this holds only while the section constants lie between 0 and 2. A
            // ranking id already in the map is overwritten.
            sectionsByRanking.put(group.id, page * 3 + section);
            RankingManager.getInstance().loadRankingBooks(group.id, SECTION_BOOK_COUNT);
        }
    }

    /**
     * A section whose books fail to load shows the error state, from which retry loads again.
     */
    private void onSectionBooksLoaded(ChapterEvent event) {
        Integer key = sectionsByRanking.get(event.label);
        // Answers for ranking ids this tab never requested are ignored.
        if (key == null) {
            return;
        }
        if (event.code != 0) {
            setMode(MODE_ERROR);
            ToastUtil.show(event.message);
            return;
        }
        // Key 5 gives page 1, and 5 % 3 gives section 2.
        int page = key / 3;
        // Any remainder other than the hot and praise constants goes to the search section.
        switch (key % 3) {
            case RankingManager.SECTION_HOT:
                pagerAdapter.setHotBooks(page, event.items);
                break;
            case RankingManager.SECTION_PRAISE:
                pagerAdapter.setPraiseBooks(page, event.items);
                break;
            default:
                pagerAdapter.setSearchBooks(page, event.items);
                break;
        }
    }

    private void onOtherRankingsLoaded(CategoryListEvent event) {
        int page = pageOf(event.label);
        // An unknown or failed answer only leaves the header dialog without entries; the tab's
        // state is unchanged.
        if (page < 0 || event.code != 0) {
            return;
        }
        // Copied so the collapsed rankings can be appended after the others without changing the
        // event's list.
        List<RankingGroup> groups = new ArrayList<>(event.groups);
        groups.addAll(event.collapsedGroups);
        otherGroups.put(page, groups);
    }

    /**
     * The page's other rankings, the collapsed ones last; a tap opens that ranking's list.
     */
    private void showOtherRankings(int page) {
        List<RankingGroup> groups = otherGroups.get(page);
        // A tap before the page's rankings have arrived, or when there are none, opens nothing.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RankingGroupAdapter adapter = new RankingGroupAdapter();
        adapter.setNewData(groups);
        recyclerView.setAdapter(adapter);
        AlertDialog dialog = new AlertDialogBuilder(getActivity())
                .setTitle(tabs.get(page).headerTitle)
                .setView(recyclerView)
                .show();
        // The listener needs the shown dialog in order to dismiss it, so it is set after show.
        adapter.setOnItemClickListener((listAdapter, view, position) -> {
            dialog.dismiss();
            RankingGroup group = (RankingGroup) listAdapter.getItem(position);
            // The list screen gets the ranking's short title and its week, month and total pages.
            startActivity(RankingBookListActivity.createIntent(getActivity(), group.shortTitle, group.bookListSubjectList));
        });
    }

    @Override
    public void onDestroy() {
        rankingHandler.unregister();
        super.onDestroy();
    }

    private static class RankingHandler extends EventHandler {

        private RankingFragment mView;

        private RankingHandler(RankingFragment view) {
            mView = view;
        }

        public void onEvent(BookMapEvent event) {
            mView.onSectionsLoaded(event);
        }

        public void onEvent(CategoryListEvent event) {
            mView.onOtherRankingsLoaded(event);
        }

        public void onEvent(ChapterEvent event) {
            mView.onSectionBooksLoaded(event);
        }
    }
}
