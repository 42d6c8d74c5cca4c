/*
 * Tests the ranking and category tabs of MainActivity, and the RankingBookListActivity and
 * CategoryBookListActivity they open, under Robolectric with BookServiceRule serving rankings,
 * books and categories. Expected values come from the served data: expectedSections takes each
 * ranking's week list cut to the six slots, and expectedMaleCategories counts male books per major
 * category. openTab reuses a running MainActivity or starts one, so a test can switch tabs on one
 * screen, or close and reopen to simulate a second launch. setUp replaces the three singletons so
 * every test starts with nothing stored.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.main.MainActivity;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.activity.CategoryBookListActivity;
import com.dallalin.bookreader.core.index.activity.RankingBookListActivity;
import com.dallalin.bookreader.core.index.api.BookListResult;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.manager.CategoryRepository;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.index.manager.RankingManager;
import com.dallalin.bookreader.stub.BookServer;
import com.google.gson.Gson;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static com.dallalin.bookreader.TestSupport.newInstances;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ranking and category tabs and the book lists they open, against the book service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexTabsTest {

    /**
     * View ids of the three ranking sections in the order hot, praise, search, matching the suffix
     * order in expectedSections and the section index in shownSections.
     */
    private static final int[] SECTIONS = {R.id.book_ranking_item_hot, R.id.book_ranking_item_praise, R.id.book_ranking_item_search};
    /**
     * The six book slots of a section. SLOTS.length caps how many titles the titles method expects
     * per ranking.
     */
    private static final int[] SLOTS = {R.id.book_ranking_item_book_1, R.id.book_ranking_item_book_2, R.id.book_ranking_item_book_3,
            R.id.book_ranking_item_book_4, R.id.book_ranking_item_book_5, R.id.book_ranking_item_book_6};

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * The running MainActivity, or null before the first openTab and after close.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // A clean install: the singletons are made again over this test's files.
        newInstances(CollectedBookManager.class, RankingManager.class, CategoryRepository.class);
    }

    @After
    public void tearDown() {
        close();
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Launches the main screen unless it is up, selects the tab and returns its fragment's view. */
    private View openTab(MainTab tab, int button) {
        // Only the first call builds the activity, so later calls switch tabs on the same screen.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        controller.get().findViewById(button).performClick();
        // Looks the tab's fragment up by the enum name used as its tag, so this depends on
        // MainActivity tagging its fragments that way.
        return controller.get().getSupportFragmentManager().findFragmentByTag(tab.name()).getView();
    }

    private void assertOpened(Class<?> type, ActivityController<?> from) {
        // Consumes the next started intent of that activity, so successive calls check successive
        // starts.
        assertEquals(type.getName(), shadowOf(from.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Maps each adapter item to a string through the given function, since the item type differs
     * between lists.
     */
    private static List<String> ids(RecyclerView list, Function<Object, String> id) {
        List<String> ids = new ArrayList<>();
        ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().forEach(item -> ids.add(id.apply(item)));
        return ids;
    }

    private List<String> titles(List<String> bookIds) {
        List<String> titles = new ArrayList<>();
        // Takes at most the first six ids: 4 titles from a 4-book ranking, 6 from a 10-book one.
        // It fails with NoSuchElementException if an id has no served book.
        for (String id : bookIds.subList(0, Math.min(SLOTS.length, bookIds.size()))) {
            titles.add(server.getData().books.stream().filter(b -> b.id.equals(id)).findFirst().get().title);
        }
        return titles;
    }

    private BookServer.Ranking ranking(String id) {
        // Throws NoSuchElementException when no served ranking has the id.
        return server.getData().rankings.stream().filter(r -> r.id.equals(id)).findFirst().get();
    }

    /** The titles that the gender's hot, praise and search sections should show: each week ranking's first six. */
    private List<List<String>> expectedSections(String gender) {
        List<List<String>> expected = new ArrayList<>();
        for (String section : new String[]{"-hot", "-praise", "-search"}) {
            // Ranking ids are the gender followed by the section suffix, for example male-hot.
            expected.add(titles(ranking(gender + section).week));
        }
        return expected;
    }

    /** The titles shown in the hot, praise and search sections of the page with this header. */
    private static List<List<String>> shownSections(ViewPager pager, String header) {
        List<List<String>> sections = new ArrayList<>();
        // Scans every page the pager has created, not only the current one, and keeps those whose
        // header matches.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView headerText = page.findViewById(R.id.book_ranking_header_text);
            // The header check sits in the loop condition, so a page with no header or a different
            // header adds no sections.
            for (int section = 0; headerText != null && header.contentEquals(headerText.getText()) && section < SECTIONS.length; section++) {
                List<String> titles = new ArrayList<>();
                for (int slot : SLOTS) {
                    View book = page.findViewById(SECTIONS[section]).findViewById(slot);
                    // Hidden slots are skipped, so a ranking with fewer than six books yields a
                    // shorter list, matching what titles expects.
                    if (book.getVisibility() == View.VISIBLE) {
                        titles.add(((TextView) book.findViewById(R.id.book_ranking_item_book_name)).getText().toString());
                    }
                }
                sections.add(titles);
            }
        }
        return sections;
    }

    /**
     * Both gender pages show the first six books of their first three rankings; a section's more
     * button opens the list screen, whose tabs page through the week, month and total lists.
     */
    @Test
    public void rankingPagesShowTheirSectionsAndMoreOpensTheList() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The shelf's first launch stores the rankings too; its load finishes first.
        RecyclerView shelf = controller.get().findViewById(R.id.bookshelf_recycler_view);
        // The ranking tab is opened only after the shelf has items, so the two loads do not
        // overlap.
        idleUntil(() -> shelf.getAdapter().getItemCount() > 0);
        View root = openTab(MainTab.TAB_RANKING, R.id.main_tab_ranking);
        ViewPager pager = root.findViewById(R.id.book_ranking_view_pager);
        for (String gender : new String[]{"male", "female"}) {
            List<List<String>> expected = expectedSections(gender);
            // The header string is what tells the two gender pages apart.
            String header = root.getContext().getString(gender.equals("male")
                    ? R.string.book_ranking_header_male : R.string.book_ranking_header_female);
            // The sections fill in asynchronously, so this polls until the page shows the expected
            // titles.
            idleUntil(() -> expected.equals(shownSections(pager, header)));
        }

        root.findViewById(R.id.book_ranking_item_hot).findViewById(R.id.book_ranking_item_more).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RankingBookListActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent creates the list screen for real. Its controller is destroyed at the
        // end of this test, since tearDown only closes MainActivity.
        ActivityController<RankingBookListActivity> list = Robolectric.buildActivity(RankingBookListActivity.class, intent).setup();
        ViewPager tabs = list.get().findViewById(R.id.ranking_book_list_view_pager);
        BookServer.Ranking hot = ranking("male-hot");
        // The list screen must have one pager tab per list, in the order week, month, total.
        List<List<String>> pages = Arrays.asList(hot.week, hot.month, hot.total);
        assertEquals(pages.size(), tabs.getAdapter().getCount());
        RecyclerView books = null;
        for (int page = 0; page < pages.size(); page++) {
            tabs.setCurrentItem(page);
            // The list from the last page is kept in books for the click after the loop.
            RecyclerView shown = books = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(page)
                    .getView().findViewById(R.id.ranking_book_list_recycler_view);
            List<String> expected = pages.get(page);
            // Each tab's list must show the ranking's ids in served order.
            idleUntil(() -> expected.equals(ids(shown, item -> ((RankingDetail.RankingBookItem) item).id)));
        }
        books.getChildAt(0).performClick();
        assertOpened(BookDetailActivity.class, list);
        list.pause().stop().destroy();
    }

    /**
     * With the rankings stored and the service gone, the tab ends in the error state once the
     * sections' books fail to load; retry with the service back shows the sections.
     */
    @Test
    public void storedRankingsWhoseBooksFailShowErrorAndRetryLoadsAgain() throws Exception {
        // The first open stores the rankings. Closing, then stopping the service, means the second
        // open has stored rankings but cannot load their books.
        View first = openTab(MainTab.TAB_RANKING, R.id.main_tab_ranking);
        idleUntil(() -> first.findViewById(R.id.book_ranking_item_hot) != null);
        close();
        server.stop();
        View ranking = openTab(MainTab.TAB_RANKING, R.id.main_tab_ranking);
        // The tab must still reach the error state even though the rankings themselves are stored.
        idleUntil(ranking.findViewById(R.id.common_error_button)::isShown);

        server.start();
        ranking.findViewById(R.id.common_error_button).performClick();
        List<List<String>> expected = expectedSections("male");
        ViewPager pager = ranking.findViewById(R.id.book_ranking_view_pager);
        String header = ranking.getContext().getString(R.string.book_ranking_header_male);
        idleUntil(() -> expected.equals(shownSections(pager, header)));
    }

    /** Name and count text of each male category, from the stand-in's books. */
    private Map<String, String> expectedMaleCategories() {
        // LinkedHashMap keeps the order in which categories first occur among the served male
        // books, and merge counts them: three male books in one category give a count of 3.
        Map<String, Integer> counts = new LinkedHashMap<>();
        server.getData().books.stream().filter(b -> b.gender.equals("male")).forEach(b -> counts.merge(b.majorCate, 1, Integer::sum));
        Map<String, String> cells = new LinkedHashMap<>();
        // Each count goes through StringUtil.formatCount and the count format string, so the
        // expected text is built the same way as the cell text.
        counts.forEach((name, count) -> cells.put(name, RuntimeEnvironment.getApplication()
                .getString(R.string.book_category_book_count_format, StringUtil.formatCount(count))));
        return cells;
    }

    /** Name and count text of each cell of the male page's grid (the first page), once it is laid out. */
    private static Map<String, String> shownCategories(View root) {
        Map<String, String> cells = new LinkedHashMap<>();
        RecyclerView grid = root.findViewById(R.id.book_category_recycler_view);
        // A null grid, before the fragment has inflated it, yields an empty map, which the callers
        // poll on.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            cells.put(((TextView) cell.findViewById(R.id.book_category_subject_name)).getText().toString(),
                    ((TextView) cell.findViewById(R.id.book_category_subject_count)).getText().toString());
        }
        return cells;
    }

    private BookServer.Book firstMaleBook() {
        return server.getData().books.stream().filter(b -> b.gender.equals("male")).findFirst().get();
    }

    private BookServer.Book addBook(BookServer.Book like, String id, String majorCate) {
        Gson gson = new Gson();
        // A Gson round trip copies the model book, so setting id, title and category leaves the
        // original untouched.
        BookServer.Book book = gson.fromJson(gson.toJson(like), BookServer.Book.class);
        book.id = id;
        book.title = "Title " + id;
        book.majorCate = majorCate;
        // Appends to the served book list, which the later requests in these tests rely on
        // reading.
        server.getData().books.add(book);
        return book;
    }

    /**
     * The tab shows the stand-in's categories with their counts and covers; opened again within the cache
     * time it shows the stored ones, not a category the service added since.
     */
    @Test
    public void categoriesShowWithCountsAndASecondOpenReadsTheStoredRows() throws Exception {
        Map<String, String> expected = expectedMaleCategories();
        View root = openTab(MainTab.TAB_CATEGORY, R.id.main_tab_category);
        idleUntil(() -> !shownCategories(root).isEmpty());
        // Map equality ignores order, so this compares the names and count texts, not the cell
        // order.
        assertEquals(expected, shownCategories(root));
        ImageView cover = ((RecyclerView) root.findViewById(R.id.book_category_recycler_view)).getChildAt(0)
                .findViewById(R.id.book_category_subject_image);
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);

        // Adds a male book in a new category after the first load; the second open must not show
        // that category.
        addBook(firstMaleBook(), "added", "Added category");
        close();
        View again = openTab(MainTab.TAB_CATEGORY, R.id.main_tab_category);
        idleUntil(() -> !shownCategories(again).isEmpty());
        assertEquals(expected, shownCategories(again));
    }

    /**
     * A category opens its hot, new and finished lists; reaching the end of a list loads the next
     * page from the current count until all of the category's books are shown.
     */
    @Test
    public void categoryListLoadsTheNextPageAtTheEndUntilAllAreShown() throws Exception {
        BookServer.Book like = firstMaleBook();
        Set<String> expected = new HashSet<>();
        // The category's existing male books plus the 25 added ones form the full set that paging
        // must reach.
        server.getData().books.stream().filter(b -> b.gender.equals("male") && b.majorCate.equals(like.majorCate))
                .forEach(b -> expected.add(b.id));
        for (int i = 0; i < 25; i++) {
            expected.add(addBook(like, "extra" + i, like.majorCate).id);
        }
        View root = openTab(MainTab.TAB_CATEGORY, R.id.main_tab_category);
        idleUntil(() -> shownCategories(root).containsKey(like.majorCate));
        RecyclerView grid = root.findViewById(R.id.book_category_recycler_view);
        // The cell index is the category's position among the shown cells, which relies on grid
        // child order matching the map's insertion order.
        grid.getChildAt(new ArrayList<>(shownCategories(root).keySet()).indexOf(like.majorCate)).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CategoryBookListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CategoryBookListActivity> list = Robolectric.buildActivity(CategoryBookListActivity.class, intent).setup();
        ViewPager tabs = list.get().findViewById(R.id.category_book_list_view_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getAdapter().getCount(); i++) {
            titles.add(tabs.getAdapter().getPageTitle(i).toString());
        }
        // The pager tabs must be hot, new and finished, in that order.
        assertEquals(Arrays.asList(list.get().getString(R.string.book_category_hot), list.get().getString(R.string.book_category_new),
                list.get().getString(R.string.book_category_finish)), titles);

        RecyclerView books = ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(0)
                .getView().findViewById(R.id.category_book_list_recycler_view);
        Function<Object, String> id = item -> ((BookListResult.BookSummary) item).id;
        // The first load must show exactly 20 books, fewer than the full set once the 25 extra
        // books are added.
        idleUntil(() -> ids(books, id).size() == 20);
        // Scrolling far past the end triggers loading more, and pages keep loading from the
        // current count until the set is complete.
        books.scrollBy(0, 100000);
        idleUntil(() -> expected.equals(new HashSet<>(ids(books, id))));
        // Checking the size as well as the set rules out a book shown twice.
        assertEquals(expected.size(), ids(books, id).size());

        books.getChildAt(0).performClick();
        assertOpened(BookDetailActivity.class, list);
        list.pause().stop().destroy();
    }

    /**
     * Without the service (and nothing stored) both tabs show the error state; retry loads again.
     */
    @Test
    public void failedFirstLoadShowsErrorAndRetryLoadsAgain() throws Exception {
        // With nothing stored and the service down, both tabs fail their first load.
        server.stop();
        View ranking = openTab(MainTab.TAB_RANKING, R.id.main_tab_ranking);
        idleUntil(ranking.findViewById(R.id.common_error_button)::isShown);
        View category = openTab(MainTab.TAB_CATEGORY, R.id.main_tab_category);
        idleUntil(category.findViewById(R.id.common_error_button)::isShown);

        server.start();
        category.findViewById(R.id.common_error_button).performClick();
        idleUntil(() -> !shownCategories(category).isEmpty());
        assertEquals(expectedMaleCategories(), shownCategories(category));
        // openTab switches back to the ranking tab on the same activity before its retry is
        // pressed.
        openTab(MainTab.TAB_RANKING, R.id.main_tab_ranking).findViewById(R.id.common_error_button).performClick();
        // The pages are made once the pager is shown.
        idleUntil(() -> ranking.findViewById(R.id.book_ranking_item_hot) != null
                && ranking.findViewById(R.id.book_ranking_item_hot).isShown());
    }
}
