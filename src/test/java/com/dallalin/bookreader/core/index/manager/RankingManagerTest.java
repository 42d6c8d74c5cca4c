/*
 * Checks that `RankingManager` serves rankings from stored rows once they have been loaded.
 * Ranking groups arrive as a `BookMapEvent`, collected by a handler registered around each test
 * and read through `awaitSections`. Each test loads once with the stub server running, then stops
 * the server and asks again. The second answer must therefore come from what the first request
 * stored. The server is restarted at the end for the tests that follow.
 */
package com.dallalin.bookreader.core.index.manager;

import android.util.SparseArray;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.dallalin.bookreader.core.index.data.entity.RankingHomeItem;
import com.dallalin.bookreader.core.index.domian.RankingGroup;
import com.dallalin.bookreader.core.index.event.BookMapEvent;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dallalin.bookreader.TestSupport.awaitEvent;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RankingManagerTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private final List<BookMapEvent> events = new ArrayList<>();

    private final EventHandler handler = new EventHandler() {
        public void onEvent(BookMapEvent event) {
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
     * A code of 0 is required so that a failed load cannot pass with empty sections.
     */
    private SparseArray<RankingGroup> awaitSections() throws InterruptedException {
        BookMapEvent event = awaitEvent(events, BookMapEvent.class);
        assertEquals(0, event.code);
        return event.sections;
    }

    /**
     * The ids of the hot, praise and search sections, in that order.
     */
    private static List<String> ids(SparseArray<RankingGroup> sections) {
        return Arrays.asList(sections.get(RankingManager.SECTION_HOT).id,
                sections.get(RankingManager.SECTION_PRAISE).id, sections.get(RankingManager.SECTION_SEARCH).id);
    }

    /**
     * One request stores every rank type's rankings, so a later failed request still answers
     * another type from the stored rows.
     */
    @Test
    public void rankingsAreStoredByRankType() throws Exception {
        RankingManager manager = RankingManager.getInstance();
        manager.loadRankingGroups(RankingHomeItem.RANK_TYPE_MALE);
        SparseArray<RankingGroup> male = awaitSections();
        assertEquals(Arrays.asList("male-hot", "male-praise", "male-search"), ids(male));
        List<String> pages = new ArrayList<>();
        // The hot section also lists its sub-rankings: week, month and total.
        for (RankingGroup page : male.get(RankingManager.SECTION_HOT).bookListSubjectList) {
            pages.add(page.id);
        }
        assertEquals(Arrays.asList("male-hot", "male-hot-month", "male-hot-total"), pages);

        // With the server stopped, the female rankings can only come from rows stored by the male
        // request above.
        server.stop();
        manager.loadRankingGroups(RankingHomeItem.RANK_TYPE_FEMALE);
        assertEquals(Arrays.asList("female-hot", "female-praise", "female-search"), ids(awaitSections()));
        server.start();
    }

    /**
     * Rank type 4 is the press (epub) ranking; its books are loaded once and then kept.
     */
    @Test
    public void rankingItemsAreLoadedWhenNoneAreStored() throws Exception {
        // Takes the week book list of the stub ranking whose gender is `epub`. If several match,
        // the last one wins; if none does, `expected` stays null.
        List<String> expected = null;
        for (BookServer.Ranking ranking : server.getData().rankings) {
            if (ranking.gender.equals("epub")) {
                expected = ranking.week;
            }
        }
        assertEquals(expected, bookIds(RankingManager.getInstance().getRankingItems(RankingHomeItem.RANK_TYPE_EPUB)));

        server.stop();
        // The second call runs with the server stopped, so equal ids show the items were kept from
        // the first load.
        assertEquals(expected, bookIds(RankingManager.getInstance().getRankingItems(RankingHomeItem.RANK_TYPE_EPUB)));
        server.start();
    }

    private static List<String> bookIds(List<RankingDetail.RankingBookItem> items) {
        List<String> ids = new ArrayList<>();
        for (RankingDetail.RankingBookItem item : items) {
            ids.add(item.id);
        }
        return ids;
    }
}
