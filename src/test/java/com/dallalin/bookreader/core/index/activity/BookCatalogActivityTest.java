/*
 * Drives BookCatalogActivity under Robolectric against the chapter data served by BookServiceRule.
 * The test opens the catalog for the first served book, waits for the chapter list, toggles the
 * sort order and taps a chapter. The expected titles are built from the rule's data, so the
 * assertions follow whatever chapters that data holds. The test assigns the controller field and
 * tearDown destroys it, so tearDown relies on the test having built an activity.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.core.index.api.BookChapters;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.ReaderPage;
import com.dallalin.bookreader.stub.BookServer;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookCatalogActivityTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private ActivityController<BookCatalogActivity> controller;

    @After
    public void tearDown() {
        // Runs the activity through pause, stop and destroy so no catalog outlives the test. If
        // the test never assigned controller, this throws NullPointerException.
        controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        ((BaseQuickAdapter<BookChapters.ChapterItem, ?>) list.getAdapter()).getData().forEach(chapter -> titles.add(chapter.title));
        return titles;
    }

    /**
     * The stand-in's chapters in order; the sort button reverses them, and a tapped chapter opens
     * the reader at that chapter, closing the catalog when the reader returns.
     */
    @Test
    public void listsChaptersSortReversesAndTapOpensReaderAtChapter() throws Exception {
        BookServer.Book book = server.getData().books.get(0);
        List<String> expected = new ArrayList<>();
        book.chapters.forEach(chapter -> expected.add(chapter.title));
        // The page passed to newIntent carries only the book's id and title.
        ReaderPage page = new ReaderPage();
        page.id = book.id;
        page.title = book.title;
        controller = Robolectric.buildActivity(BookCatalogActivity.class,
                BookCatalogActivity.newIntent(RuntimeEnvironment.getApplication(), page)).setup();
        BookCatalogActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.book_chapter_recycler_view);
        // The chapters arrive asynchronously, so the first comparison waits until the adapter
        // holds any data.
        idleUntil(() -> !shownTitles(list).isEmpty());
        assertEquals(expected, shownTitles(list));

        activity.findViewById(R.id.common_title_bar_right_image).performClick();
        Collections.reverse(expected);
        assertEquals(expected, shownTitles(list));

        // Idling the main looper lets the reversed list be laid out, so a view holder exists when
        // position 1 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        // After the reverse, adapter position 1 is the second-to-last chapter in served order.
        // With 10 chapters that is index 8, which is size minus 2.
        assertEquals(expected.size() - 2, reader.getIntExtra(BookReaderActivity.EXTRA_CHAPTER_INDEX, -1));
        // The catalog waits for the reader's result, and closes on it.
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(reader, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
