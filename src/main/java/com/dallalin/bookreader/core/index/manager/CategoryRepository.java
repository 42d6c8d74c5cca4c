/*
 * Keeps the category home lists in a local store and rebuilds event payloads from it, going to the
 * server only when the store looks empty or stale. loadCategories queues fetchCategories through
 * execute; that method builds groups from the store, and if a refresh is needed it downloads
 * stats, rewrites the store, rebuilds the groups and records the fetch time. loadCategoryBooks
 * fetches one page of books for a category straight from the server and never touches the store.
 * Both paths report through post, with code 0 on success or the server's code and message on
 * failure.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.net.HttpUtil;
import com.dallalin.bookreader.base.net.ServerException;
import com.dallalin.bookreader.common.util.TimeUtil;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.api.BookListResult;
import com.dallalin.bookreader.core.index.api.CategoryStats;
import com.dallalin.bookreader.core.index.data.CategoryDataManager;
import com.dallalin.bookreader.core.index.data.entity.CategoryHomeDao;
import com.dallalin.bookreader.core.index.data.entity.CategoryHomeItem;
import com.dallalin.bookreader.core.index.data.kv.CategoryPreference;
import com.dallalin.bookreader.core.index.domian.CategoryGroup;
import com.dallalin.bookreader.core.index.domian.CategorySection;
import com.dallalin.bookreader.core.index.event.FilterEvent;
import com.dallalin.bookreader.core.index.event.TagListEvent;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Category data manager - stores category data locally and loads it from the server.
 */
public class CategoryRepository extends BaseManager {

    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way in.
     */
    private static CategoryRepository instance = new CategoryRepository();
    private CategoryDataManager categoryData;

    private CategoryRepository() {
        // The data manager from create(...) holds both the category table and the preference that
        // stores the last fetch time.
        categoryData = create(CategoryDataManager.class);
    }

    public static CategoryRepository getInstance() {
        return instance;
    }

    /**
     * Load all category groups asynchronously; fetch from API if data is expired.
     */
    public void loadCategories() {
        execute(() -> fetchCategories());
    }

    /** Fetch category groups from DB or API. */
    private void fetchCategories() {
        TagListEvent event = new TagListEvent();
        // The first pass reads whatever is already stored, so a cached result can be posted
        // without any network call.
        buildCategoryGroups(event);

        // Only the male list is tested for emptiness, so a store holding only female or press rows
        // still triggers a refresh; a refresh also happens when TimeUtil judges the saved
        // LAST_TIMESTAMP expired.
        if (event.maleGroups.isEmpty() || TimeUtil.isExpired(categoryData.getLong(CategoryPreference.LAST_TIMESTAMP))) {
            try {
                CategoryStats stats = HttpUtil.doGet(new CategoryStats.CategoryStatsRequest());
                saveCategoryStats(stats);
                // Rebuilding after the save replaces the three lists set by the first pass with
                // groups built from the fresh rows.
                buildCategoryGroups(event);
                // The timestamp is written only after the save and rebuild finish; on
                // ServerException it stays unchanged, so the next call tries again.
                categoryData.setLong(
                    CategoryPreference.LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ServerException e) {
                // On failure the event keeps the groups from the first pass, so cached data can be
                // posted together with the error code.
                event.code = e.getCode();
                event.message = e.getMessage();
            }
        }

        // A non-empty male list resets any error code to 0, so a listener sees cached data as
        // success even after a failed refresh; an empty list keeps whatever code was set.
        if (!event.maleGroups.isEmpty()) {
            event.code = 0;
        }
        post(event);
    }

    /** Save category statistics to the local database. */
    private void saveCategoryStats(CategoryStats stats) {
        CategoryHomeDao dao = categoryData.getCategoryStore();
        // The table is fully replaced: every row is deleted before the four typed lists are
        // inserted, so a category missing from the new stats disappears from the store.
        dao.deleteAll();

        List<CategoryHomeItem> maleList = new ArrayList<>();
        for (CategoryStats.CategoryStatItem item : stats.male) {
            maleList.add(new CategoryHomeItem(item, CategoryHomeItem.CATEGORY_TYPE_MALE));
        }
        dao.saveAll(maleList);

        List<CategoryHomeItem> femaleList = new ArrayList<>();
        for (CategoryStats.CategoryStatItem item : stats.female) {
            femaleList.add(new CategoryHomeItem(item, CategoryHomeItem.CATEGORY_TYPE_FEMALE));
        }
        dao.saveAll(femaleList);

        List<CategoryHomeItem> pictureList = new ArrayList<>();
        for (CategoryStats.CategoryStatItem item : stats.picture) {
            pictureList.add(new CategoryHomeItem(item, CategoryHomeItem.CATEGORY_TYPE_PICTURE));
        }
        dao.saveAll(pictureList);

        List<CategoryHomeItem> pressList = new ArrayList<>();
        for (CategoryStats.CategoryStatItem item : stats.press) {
            pressList.add(new CategoryHomeItem(item, CategoryHomeItem.CATEGORY_TYPE_PRESS));
        }
        dao.saveAll(pressList);
    }

    /** Build category sections for each group from DB data. */
    private void buildCategoryGroups(TagListEvent event) {
        // Section titles are localized strings read through the shared context, resolved once per
        // build.
        String hotGood = CommonUtil.context.getString(R.string.book_category_hot);
        String newBook = CommonUtil.context.getString(R.string.book_category_new);
        String over = CommonUtil.context.getString(R.string.book_category_finish);

        List<CategoryGroup> maleGroups = new ArrayList<>();
        List<CategoryGroup> femaleGroups = new ArrayList<>();
        List<CategoryGroup> pressGroups = new ArrayList<>();

        CategoryHomeDao dao = categoryData.getCategoryStore();

        // Each male row becomes one group with three sections, and the last two arguments are the
        // gender and list-type keys. For a row named X the sections are (hot title, X, "male",
        // "hot"), (new title, X, "male", "new") and (finish title, X, "male", "over").
        List<CategoryHomeItem> maleItems = dao.findByCategoryType(CategoryHomeItem.CATEGORY_TYPE_MALE);
        if (maleItems != null && !maleItems.isEmpty()) {
            for (CategoryHomeItem item : maleItems) {
                CategoryGroup group = new CategoryGroup(item.name,
                    item.getFirstCover(), item.bookCount);
                group.sectionList.add(new CategorySection(
                    hotGood, item.name, "male", "hot"));
                group.sectionList.add(new CategorySection(
                    newBook, item.name, "male", "new"));
                group.sectionList.add(new CategorySection(
                    over, item.name, "male", "over"));
                maleGroups.add(group);
            }
        }
        // Assigned even when empty, so after this method none of the three event lists is null.
        event.maleGroups = maleGroups;

        List<CategoryHomeItem> femaleItems = dao.findByCategoryType(CategoryHomeItem.CATEGORY_TYPE_FEMALE);
        if (femaleItems != null && !femaleItems.isEmpty()) {
            for (CategoryHomeItem item : femaleItems) {
                CategoryGroup group = new CategoryGroup(item.name,
                    item.getFirstCover(), item.bookCount);
                group.sectionList.add(new CategorySection(
                    hotGood, item.name, "female", "hot"));
                group.sectionList.add(new CategorySection(
                    newBook, item.name, "female", "new"));
                group.sectionList.add(new CategorySection(
                    over, item.name, "female", "over"));
                femaleGroups.add(group);
            }
        }
        event.femaleGroups = femaleGroups;

        List<CategoryHomeItem> pressItems = dao.findByCategoryType(CategoryHomeItem.CATEGORY_TYPE_PRESS);
        if (pressItems != null && !pressItems.isEmpty()) {
            for (CategoryHomeItem item : pressItems) {
                CategoryGroup group = new CategoryGroup(item.name,
                    item.getFirstCover(), item.bookCount);
                // Press groups get a single section with a null title and a null list type, unlike
                // the three-section gender groups.
                group.sectionList.add(new CategorySection(
                    null, item.name, "press", null));
                pressGroups.add(group);
            }
        }
        event.pressGroups = pressGroups;
    }

    /**
     * Load books under a specific category asynchronously.
     */
    public void loadCategoryBooks(String majorName, boolean isPress,
                                  String gender, String major,
                                  String listType, int start) {
        // The argument order differs from fetchCategoryBooks: start moves to the third position.
        execute(() -> fetchCategoryBooks(majorName, isPress, start,
            gender, major, listType));
    }

    /** Fetch category books from remote server. */
    private void fetchCategoryBooks(String majorName, boolean isPress, int start,
                                    String gender, String major,
                                    String listType) {
        // The event carries majorName, isPress, start and (as label) the list type so a listener
        // can match the response to the category, list and page it asked for.
        FilterEvent event = new FilterEvent(majorName, isPress, start);
        event.label = listType;
        try {
            // The request is built from gender, major, list type and the start offset; the parsed
            // response goes into the event unchanged.
            BookListResult result = HttpUtil.doGet(new BookListResult.CategoryBooksRequest(
                gender, major, listType, start));
            event.result = result;
            event.code = 0;
        } catch (ServerException e) {
            event.code = e.getCode();
            event.message = e.getMessage();
        }
        // Posted on both success and failure, so a listener always gets exactly one answer per
        // request.
        post(event);
    }
}
