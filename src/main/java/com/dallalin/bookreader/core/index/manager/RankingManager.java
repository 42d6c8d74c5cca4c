/*
 * Fetches the ranking list from the server, keeps it as RankingHomeItem rows and turns those rows
 * into RankingGroup objects that events carry back to the caller. loadRankingGroups hands
 * fetchRankingGroups to execute. That method gets its rows from requestRankingRows, which replaces
 * every rank type's stored rows at once, and falls back to the stored rows when the request
 * throws. toGroup and addSubject give each row up to three subject pages. loadRankingBooks and
 * loadRankingDetail fetch one ranking by id. getRankingItems answers synchronously and keeps the
 * books of a rank type's first ranking as JSON under the rank type.
 */
package com.dallalin.bookreader.core.index.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.api.RankingList;
import com.dallalin.bookreader.core.index.data.RankingDataManager;
import com.dallalin.bookreader.core.index.data.entity.IntKeyEntity;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeDao;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.dallalin.bookreader.core.index.event.BookMapEvent;
import com.dallalin.bookreader.core.index.event.CategoryListEvent;
import com.dallalin.bookreader.core.index.event.ChapterEvent;
import com.dallalin.bookreader.core.index.event.KeywordEvent;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rankings: the ranking list of each rank type (RankingHomeItem.RANK_TYPE_*), stored as
 * RankingHomeItem rows, and the books of one ranking. Loads answer with events whose code is
 * 0 on success, otherwise the ServerException code with its message.
 */
public class RankingManager extends BaseManager {

    /**
     * Keys of BookMapEvent.sections: the first three rankings of a rank type fill these sections.
     */
    public static final int SECTION_HOT = 0;
    public static final int SECTION_PRAISE = 1;
    public static final int SECTION_SEARCH = 2;

    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static RankingManager instance = new RankingManager();
    private RankingDataManager rankingData;

    private RankingManager() {
        // Every store used below, both the ranking rows and the cached ranking items, is reached
        // through this data manager.
        rankingData = create(RankingDataManager.class);
    }

    public static RankingManager getInstance() {
        return instance;
    }

    /**
     * Loads the rankings of one rank type. Two events answer, both labelled with the rank type:
     * BookMapEvent with the hot, praise and search section groups (the first three rankings) and
     * CategoryListEvent with the other rankings (groups: not collapsed, collapsedGroups: collapsed).
     */
    public void loadRankingGroups(int rankType) {
        execute(() -> fetchRankingGroups(rankType));
    }

    private void fetchRankingGroups(int rankType) {
        BookMapEvent mapEvent = new BookMapEvent();
        CategoryListEvent listEvent = new CategoryListEvent();
        // Both events share one label, code and message, so a listener can pair them by the rank
        // type as text.
        mapEvent.label = listEvent.label = String.valueOf(rankType);
        List<RankingHomeItem> rows;
        try {
            rows = requestRankingRows(rankType);
        } catch (ServerException e) {
            // The stored rows stand in for a failed request; without them the error is answered.
            rows = rankingData.getRankingStore().findByRankType(rankType);
            // On failure both events are still posted, each carrying the error, so each listener
            // always gets exactly one answer.
            if (rows == null || rows.isEmpty()) {
                mapEvent.code = listEvent.code = e.getCode();
                mapEvent.message = listEvent.message = e.getMessage();
                post(mapEvent);
                post(listEvent);
                return;
            }
        }
        // Sections are keyed by their own size at insertion, so the first three rows take keys 0,
        // 1 and 2 in row order, matching SECTION_HOT, SECTION_PRAISE and SECTION_SEARCH. With five
        // rows, rows 0 to 2 fill the sections, row 3 with collapse set goes to collapsedGroups and
        // row 4 without it goes to groups. With fewer than three rows some section keys are
        // missing and both lists stay empty.
        mapEvent.sections = new SparseArray<>();
        listEvent.groups = new ArrayList<>();
        listEvent.collapsedGroups = new ArrayList<>();
        for (RankingHomeItem row : rows) {
            RankingGroup group = toGroup(row);
            if (mapEvent.sections.size() < 3) {
                mapEvent.sections.put(mapEvent.sections.size(), group);
            } else if (row.collapse) {
                listEvent.collapsedGroups.add(group);
            } else {
                listEvent.groups.add(group);
            }
        }
        // The success code is set only after the loop, so it also applies when the rows came from
        // the store after a failed request.
        mapEvent.code = listEvent.code = 0;
        post(mapEvent);
        post(listEvent);
    }

    /**
     * Requests the ranking list and stores each rank type's rows in place of the old ones.
     * Returns the rows of rankType.
     */
    private synchronized List<RankingHomeItem> requestRankingRows(int rankType) throws ServerException {
        // The method is synchronized, so loadRankingGroups and getRankingItems can't interleave
        // their delete and save steps on the shared store. The request runs first, so a failing
        // request throws before anything stored is deleted.
        RankingList list = HttpUtil.doGet(new RankingList.RankingRequest());
        RankingHomeDao dao = rankingData.getRankingStore();
        // All rows are deleted before any save, so the four rank types are replaced together. A
        // rank type whose list is null in the answer is left with no stored rows.
        dao.deleteAll();
        saveRows(dao, list.male, RankingHomeItem.RANK_TYPE_MALE);
        saveRows(dao, list.female, RankingHomeItem.RANK_TYPE_FEMALE);
        saveRows(dao, list.epub, RankingHomeItem.RANK_TYPE_EPUB);
        saveRows(dao, list.picture, RankingHomeItem.RANK_TYPE_PICTURE);
        return dao.findByRankType(rankType);
    }

    private void saveRows(RankingHomeDao dao, List<RankingList.RankingBook> books, int rankType) {
        // A null list saves nothing, which leaves that rank type empty after the deleteAll above.
        if (books == null) {
            return;
        }
        List<RankingHomeItem> rows = new ArrayList<>();
        for (RankingList.RankingBook book : books) {
            rows.add(new RankingHomeItem(book, rankType));
        }
        dao.saveAll(rows);
    }

    /**
     * A ranking's list screen pages through its week, month and total rankings; those it lacks
     * are left out.
     */
    private RankingGroup toGroup(RankingHomeItem row) {
        // The week page reuses the ranking's own id, while month and total come from monthRank and
        // totalRank. A row with id "a", an empty monthRank and totalRank "c" gets two subjects,
        // week "a" and total "c".
        RankingGroup group = new RankingGroup(row.id, row.title, row.shortTitle, row.cover);
        addSubject(group, row.id, R.string.book_ranking_week);
        addSubject(group, row.monthRank, R.string.book_ranking_month);
        addSubject(group, row.totalRank, R.string.book_ranking_total);
        return group;
    }

    private void addSubject(RankingGroup group, String rankingId, int titleRes) {
        // TextUtils.isEmpty is true for both null and "", so either one skips the page. Each
        // subject copies the parent's shortTitle and cover.
        if (!TextUtils.isEmpty(rankingId)) {
            group.bookListSubjectList.add(new RankingGroup(rankingId,
                    CommonUtil.context.getString(titleRes), group.shortTitle, group.cover));
        }
    }

    /**
     * Loads the first count books of a ranking for a section; answered by a ChapterEvent labelled
     * with the ranking id.
     */
    public void loadRankingBooks(String rankingId, int count) {
        execute(() -> fetchRankingBooks(rankingId, count));
    }

    private void fetchRankingBooks(String rankingId, int count) {
        // The label set to the ranking id lets a listener tell apart several section loads that
        // are in flight at once.
        ChapterEvent event = new ChapterEvent(count);
        event.label = rankingId;
        try {
            RankingDetail detail = HttpUtil.doGet(new RankingDetail.RankingDetailRequest(rankingId));
            List<RankingDetail.RankingBookItem> books = detail.ranking.books;
            if (books != null) {
                // The books are capped at count. With count 3, a ranking of 10 books gives its
                // first 3 and a ranking of 2 gives both. Null books leave items empty but still
                // answer code 0.
                event.items.addAll(books.subList(0, Math.min(count, books.size())));
            }
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * Loads a whole ranking for a list page; answered by a KeywordEvent keyed by the ranking id.
     */
    public void loadRankingDetail(String rankingId) {
        execute(() -> fetchRankingDetail(rankingId));
    }

    private void fetchRankingDetail(String rankingId) {
        // On failure ranking stays unset and only code and message are filled.
        KeywordEvent event = new KeywordEvent(rankingId);
        try {
            event.ranking = HttpUtil.doGet(new RankingDetail.RankingDetailRequest(rankingId));
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        post(event);
    }

    /**
     * The books of the first ranking of rankType, kept under rankType once loaded. When none are
     * stored they are loaded (with the ranking list too when no rows are stored) on the calling
     * thread. Null when they can't be loaded.
     */
    public List<RankingDetail.RankingBookItem> getRankingItems(int rankType) {
        // A stored entry is answered without touching the network, so later calls keep returning
        // this copy even if the server's list changes.
        IntKeyEntity stored = rankingData.getRankingItemStore().query(rankType);
        if (stored != null) {
            return Arrays.asList(CommonUtil.fromJson(stored.value, RankingDetail.RankingBookItem[].class));
        }
        try {
            // Stored rows are used first. The full list is requested only when none are stored,
            // and that request also rewrites every other rank type's rows.
            List<RankingHomeItem> rows = rankingData.getRankingStore().findByRankType(rankType);
            if (rows == null || rows.isEmpty()) {
                rows = requestRankingRows(rankType);
            }
            if (rows == null || rows.isEmpty()) {
                return null;
            }
            // The first row is the ranking that fills SECTION_HOT in fetchRankingGroups.
            RankingDetail detail = HttpUtil.doGet(new RankingDetail.RankingDetailRequest(rows.get(0).id));
            List<RankingDetail.RankingBookItem> items = detail.ranking.books;
            // The books are cached as JSON under rankType, which is the entry the check at the top
            // of this method reads back.
            rankingData.getRankingItemStore().createOrUpdate(new IntKeyEntity(rankType, CommonUtil.toJson(items)));
            return items;
        } catch (ServerException e) {
            // A failure is only logged, so the caller gets null, the same answer as when no rows
            // exist.
            KLog.e(e);
            return null;
        }
    }
}
