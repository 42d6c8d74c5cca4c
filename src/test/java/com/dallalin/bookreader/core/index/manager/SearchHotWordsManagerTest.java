package com.dallalin.bookreader.core.index.manager;

import android.os.Looper;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.core.index.data.entity.BulkEntity;
import com.dallalin.bookreader.core.index.event.ReadHistoryEvent;
import com.dallalin.bookreader.core.index.event.ShelfEvent;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchHotWordsManagerTest {

    private final BookServer server = new BookServer();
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
    public void setUp() throws Exception {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        server.start();
        AdPrefKeys.setServiceHosts(server.getBaseUrl(), server.getJiastonUrl());
        ZhuishuRequest.refreshHosts();
        handler.register();
    }

    @After
    public void tearDown() {
        handler.unregister();
        server.stop();
    }

    private <T> T await(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    events.remove(event);
                    return type.cast(event);
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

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
        assertEquals(server.getData().hotWords, names(await(ReadHistoryEvent.class).entities));

        server.stop();
        manager.loadHotWordsAndHistory();
        assertEquals(server.getData().hotWords, names(await(ReadHistoryEvent.class).entities));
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
            assertEquals(0, await(ShelfEvent.class).sortOrder);
            Thread.sleep(5);
        }

        manager.loadHotWordsAndHistory();
        ReadHistoryEvent event = await(ReadHistoryEvent.class);
        assertEquals("sword", event.history.get(0).getName());
        assertEquals("no-such-word", event.history.get(1).getName());
    }
}
