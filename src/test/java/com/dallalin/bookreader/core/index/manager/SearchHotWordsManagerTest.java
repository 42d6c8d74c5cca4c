/*
 * Checks how SearchHotWordsManager answers loadHotWordsAndHistory and search against the
 * BookServiceRule server. An anonymous EventHandler copies every ReadHistoryEvent and ShelfEvent
 * it receives into the events list, and awaitEvent reads the next one of a given type from that
 * list. setUp registers the handler before each test and tearDown unregisters it, so it only
 * receives events while a test runs. The tests drive the manager only through calls and read its
 * results only from these events.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.core.index.data.entity.BulkEntity;
import com.dallalin.bookreader.core.index.event.ReadHistoryEvent;
import com.dallalin.bookreader.core.index.event.ShelfEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.dallalin.bookreader.TestSupport.awaitEvent;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchHotWordsManagerTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * Filled by the handler and read by awaitEvent; both tests wait on it instead of calling the
     * manager for results.
     */
    private final List<Object> events = new ArrayList<>();

    private final EventHandler handler = new EventHandler() {
        public void onEvent(ReadHistoryEvent event) {
            events.add(event);
        }

        public void onEvent(ShelfEvent event) {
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

    /**
     * Turns entities into plain names so they can be compared with the server's own word list by
     * assertEquals.
     */
    private static List<String> names(List<BulkEntity> words) {
        List<String> names = new ArrayList<>();
        for (BulkEntity word : words) {
            names.add(word.getName());
        }
        return names;
    }

    @Test
    public void hotWordsAreReadBackWhenRequestFails() throws Exception {
        SearchHotWordsManager manager = SearchHotWordsManager.getInstance();
        manager.loadHotWordsAndHistory();
        assertEquals(server.getData().hotWords, names(awaitEvent(events, ReadHistoryEvent.class).hotWords));

        // With the server down, the second load's request fails, yet the same hot words must be
        // posted, so they have to come from what the first load stored.
        server.stop();
        manager.loadHotWordsAndHistory();
        assertEquals(server.getData().hotWords, names(awaitEvent(events, ReadHistoryEvent.class).hotWords));
        // Brings the server back for the tests that run after this one.
        server.start();
    }

    /**
     * Each search goes to the top of the history, a repeated one too, whatever its results.
     */
    @Test
    public void historyListsSearchesNewestFirst() throws InterruptedException {
        SearchHotWordsManager manager = SearchHotWordsManager.getInstance();
        for (String word : new String[]{"sword", "no-such-word", "sword"}) {
            manager.search(word);
            // Every search posts a ShelfEvent with code 0, including the one for a word with no
            // results.
            assertEquals(0, awaitEvent(events, ShelfEvent.class).code);
            // The short pause keeps the three searches from landing at the same instant, so their
            // newest-first order is decided.
            Thread.sleep(5);
        }

        manager.loadHotWordsAndHistory();
        ReadHistoryEvent event = awaitEvent(events, ReadHistoryEvent.class);
        // The last search ("sword") must come first and the one before it ("no-such-word") second.
        assertEquals("sword", event.history.get(0).getName());
        assertEquals("no-such-word", event.history.get(1).getName());
    }
}
