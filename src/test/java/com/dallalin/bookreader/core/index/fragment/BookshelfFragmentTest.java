/*
 * Tests the shelf list shown in MainActivity under Robolectric. It covers seeding from rankings on
 * a clean install, a pull-to-refresh that fills in latest chapters and update marks, deletion and
 * grid mode surviving a simulated restart, reloading after an outside save, and the empty state
 * when the service is down. restartManagers replaces the three managers the shelf depends on,
 * before each test and partway through one. launch and close manage the single controller, and
 * close does nothing when no activity is running, so tearDown is harmless after a test that
 * already closed.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.main.MainActivity;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.index.manager.RankingManager;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;
import com.dallalin.bookreader.stub.BookServer;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static com.dallalin.bookreader.TestSupport.newInstances;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * Holds the running MainActivity; it is null between close and the next launch.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        restartManagers();
    }

    @After
    public void tearDown() {
        close();
    }

    /**
     * A new process: the managers are process-wide singletons, so the ones the shelf uses are made
     * again over this test's files (a clean install on the first call).
     */
    private static void restartManagers() {
        newInstances(CollectedBookManager.class, RankingManager.class, ReadingRecordManager.class);
    }

    /**
     * Starts a new MainActivity and returns its shelf list. This overwrites controller, so the
     * caller must close any earlier activity first.
     */
    private RecyclerView launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get().findViewById(R.id.bookshelf_recycler_view);
    }

    private void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<CollectedBook> shown(RecyclerView list) {
        return ((BaseQuickAdapter<CollectedBook, ?>) list.getAdapter()).getData();
    }

    /**
     * Finds a served book by id, failing the test instead of returning null when it is missing.
     */
    private BookServer.Book serverBook(String id) {
        for (BookServer.Book book : server.getData().books) {
            if (book.id.equals(id)) {
                return book;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * A pull ends in the layout's refresh listener (its spinner animation does not run here).
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection so the refresh callback
        // can run directly. This depends on that field's name in the support library.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets the refreshing flag before calling the listener, as a real pull would, so the test
        // can later check that the fragment clears it.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * A clean install seeds the shelf, with covers, from the first rankings of rank types 1 and 4;
     * a pull then fills in each book's latest chapter, and the serial ones get the update mark. A
     * tapped book opens in the reader.
     */
    @Test
    public void firstLaunchSeedsFromRankingsAndPullFillsLatestChapters() throws Exception {
        RecyclerView list = launch();
        idleUntil(() -> !shown(list).isEmpty());
        List<String> rankingIds = new ArrayList<>();
        // Collects ids from the stored rankings of both rank types, since the seeded books may
        // come from either.
        for (int type : new int[]{RankingHomeItem.RANK_TYPE_MALE, RankingHomeItem.RANK_TYPE_EPUB}) {
            RankingManager.getInstance().getRankingItems(type).forEach(item -> rankingIds.add(item.id));
        }
        for (CollectedBook book : shown(list)) {
            assertTrue(book.id, rankingIds.contains(book.id));
            // Seeded books start with an empty lastChapter; only the pull fills it in.
            assertEquals("", book.lastChapter);
        }
        ImageView cover = list.getChildAt(0).findViewById(R.id.bookshelf_list_image);
        // Covers load asynchronously; a BitmapDrawable in the first row shows the image has
        // arrived.
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);

        pull(controller.get().findViewById(R.id.bookshelf_refresh));
        idleUntil(() -> shown(list).stream().allMatch(book -> !book.lastChapter.isEmpty()));
        // The manager fills in the books first; each row is bound again once its book's event arrives.
        idleUntil(() -> IntStream.range(0, list.getChildCount()).allMatch(i -> ((TextView) list.getChildAt(i)
                .findViewById(R.id.bookshelf_list_update)).getText().toString()
                .contains(shown(list).get(list.getChildAdapterPosition(list.getChildAt(i))).lastChapter)));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are mapped to books through their adapter position, since child index and
            // adapter position need not agree.
            BookServer.Book expected = serverBook(shown(list).get(list.getChildAdapterPosition(row)).id);
            String update = ((TextView) row.findViewById(R.id.bookshelf_list_update)).getText().toString();
            assertTrue(update, update.contains(expected.chapters.get(expected.chapters.size() - 1).title));
            // The update mark must be visible exactly when the served book is serial.
            assertEquals(expected.serial, row.findViewById(R.id.bookshelf_list_label).getVisibility() == View.VISIBLE);
        }
        // The refresh spinner must be off once the pull has finished.
        assertFalse(((SwipeRefreshLayout) controller.get().findViewById(R.id.bookshelf_refresh)).isRefreshing());

        list.getChildAt(0).performClick();
        Intent reader = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives a serialized ReaderPage whose id must be the tapped first book's.
        ReaderPage page = (ReaderPage) reader.getSerializableExtra(BookReaderActivity.EXTRA_READER_PAGE);
        assertEquals(shown(list).get(0).id, page.id);
    }

    @Test
    public void deletedBookAndGridModeSurviveRestart() throws Exception {
        RecyclerView list = launch();
        idleUntil(() -> !shown(list).isEmpty());
        int count = shown(list).size();
        CollectedBook first = shown(list).get(0);
        String deleted = first.id;
        // The more button opens a dialog whose negative button deletes the book. Idling the looper
        // lets the removal reach the adapter.
        list.getChildAt(0).findViewById(R.id.bookshelf_list_more).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count - 1, shown(list).size());
        // Switches to grid mode before closing, so the restart can check that the mode was stored.
        controller.get().findViewById(R.id.bookshelf_mode_switch).performClick();
        close();

        restartManagers();
        RecyclerView again = launch();
        idleUntil(() -> shown(again).size() == count - 1);
        // After the restart, the list must use a GridLayoutManager and show grid cells, proven by
        // a visible grid name view.
        assertTrue(again.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(again.getChildAt(0).findViewById(R.id.bookshelf_grid_name).isShown());
        for (CollectedBook book : shown(again)) {
            assertFalse(deleted.equals(book.id));
        }

        // Added again from another screen (the detail screen's event type): the shelf reloads.
        CollectedBookManager.getInstance().saveBook(3, first);
        idleUntil(() -> shown(again).size() == count);
    }

    /**
     * Without the service the seeding fails, and the empty shelf shows the empty state.
     */
    @Test
    public void emptyShelfShowsEmptyState() throws Exception {
        // Stopping the server before launch makes the seeding fail. The server is started again at
        // the end so the rule's state is restored.
        server.stop();
        RecyclerView list = launch();
        TextView empty = controller.get().findViewById(R.id.common_empty_text);
        idleUntil(empty::isShown);
        assertEquals(controller.get().getString(R.string.bookshelf_empty), empty.getText().toString());
        // The list must be hidden while the empty view shows.
        assertFalse(list.isShown());
        server.start();
    }
}
