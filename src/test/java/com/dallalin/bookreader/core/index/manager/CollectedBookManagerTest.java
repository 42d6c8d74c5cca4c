/*
 * Drives `CollectedBookManager` saves, deletes and shelf refreshes, checking the outcome through
 * events and lookups. A single handler collects `BookResultEvent`, `SearchHistoryEvent` and
 * `BookshelfChangeEvent` into one list, and `awaitEvent` takes the next one of the wanted class.
 * Deleting a book must also drop its read record. The seeding test first empties the shelf and
 * resets the one-time seeding flag through reflection. It then checks that the first refresh fills
 * the shelf from two rankings and that a later refresh of an emptied shelf adds nothing.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.core.index.data.BookshelfDataManager;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.data.kv.BookshelfPreference;
import com.dallalin.bookreader.core.index.event.BookResultEvent;
import com.dallalin.bookreader.core.index.event.BookshelfChangeEvent;
import com.dallalin.bookreader.core.index.event.SearchHistoryEvent;
import com.dallalin.bookreader.core.reader.controller.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.entity.ReadRecord;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static com.dallalin.bookreader.TestSupport.awaitEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectedBookManagerTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * One list holds events of all three types; `awaitEvent` picks them out by class.
     */
    private final List<Object> events = new ArrayList<>();

    private final EventHandler handler = new EventHandler() {
        public void onEvent(BookResultEvent event) {
            events.add(event);
        }

        public void onEvent(SearchHistoryEvent event) {
            events.add(event);
        }

        public void onEvent(BookshelfChangeEvent event) {
            events.add(event);
        }
    };

    @Before
    public void setUp() {
        handler.register();
    }

    @After
    public void tearDown() {
        handler.unregister();
    }

    @Test
    public void savedBookIsFoundUntilDeleted() throws InterruptedException {
        CollectedBook book = new CollectedBook();
        book.id = "saved-1";
        book.title = "Saved";
        CollectedBookManager manager = CollectedBookManager.getInstance();

        manager.saveBook(1, book);
        // Saving is confirmed by the `BookshelfChangeEvent` for this id before `findBook` is
        // asked.
        assertEquals("saved-1", awaitEvent(events, BookshelfChangeEvent.class).bookId);
        assertEquals("Saved", manager.findBook("saved-1").title);

        // A read record is stored first so the assertion after `deleteBook` shows that deletion
        // also removes it.
        ReaderSettings.getInstance().getReadTheme().createOrUpdate(new ReadRecord("saved-1", 1, 40));
        manager.deleteBook(1, book);
        assertEquals("saved-1", awaitEvent(events, BookshelfChangeEvent.class).bookId);
        assertNull(manager.findBook("saved-1"));
        assertNull(ReaderSettings.getInstance().getReadTheme().getRecord("saved-1"));
    }

    /**
     * The first load of an empty shelf seeds it from rankings 1 and 4: the stand-in's male and
     * press rankings give their three books each. Once seeded, an emptied shelf stays empty.
     */
    @Test
    public void firstLoadSeedsEmptyShelfOnce() throws Exception {
        CollectedBookManager manager = CollectedBookManager.getInstance();
        // The manager is created once per run, so earlier tests may have filled its stores.
        for (CollectedBook book : manager.getAllBooks()) {
            // The deletes make the shelf empty, which is the condition for seeding.
            manager.deleteBook(0, book);
        }
        // The seeding flag is kept in the private `bookshelfData` store. It is set back to false
        // through reflection so this refresh seeds again even if an earlier run already seeded.
        Field data = CollectedBookManager.class.getDeclaredField("bookshelfData");
        data.setAccessible(true);
        ((BookshelfDataManager) data.get(manager)).setBoolean(BookshelfPreference.INIT_INJECT_DATA, false);
        // The expected seed is the week book lists of the stub's rankings at positions 0 and 6
        // combined, for example 3 + 3 = 6 ids.
        List<String> seeded = new ArrayList<>(server.getData().rankings.get(0).week);
        seeded.addAll(server.getData().rankings.get(6).week);
        for (String id : seeded) {
            // Dropping any earlier download records for these ids makes the download count in
            // `SearchHistoryEvent` equal the number of seeded books.
            ReadingRecordManager.getInstance().getDownloadDao().removeBook(id);
        }

        manager.refreshAll(false);
        assertEquals(seeded.size(), awaitEvent(events, SearchHistoryEvent.class).downloads.size());
        HashSet<String> ids = new HashSet<>();
        for (CollectedBook book : awaitEvent(events, BookResultEvent.class).books) {
            ids.add(book.id);
        }
        // Compared as sets, so the order in which the shelf returns the books does not matter.
        assertEquals(new HashSet<>(seeded), ids);

        for (CollectedBook book : manager.getAllBooks()) {
            manager.deleteBook(0, book);
        }
        // The flag is now set, so refreshing the emptied shelf must not seed it again and the
        // result stays empty.
        manager.refreshAll(false);
        assertTrue(awaitEvent(events, BookResultEvent.class).books.isEmpty());
    }
}
