package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.data.entity.BookTimestamp;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookIndexSyncTest {

    private final BookServer server = new BookServer();

    @Before
    public void setUp() throws Exception {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        server.start();
        AdPrefKeys.setServiceHosts(server.getBaseUrl(), server.getJiastonUrl());
        ZhuishuRequest.refreshHosts();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BookTimestamp awaitRecord(String bookId) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            BookTimestamp record = BookIndexSync.getInstance().findRecord(bookId);
            if (record != null && record.jstTimestamp != 0) {
                return record;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no lookup of " + bookId);
    }

    /**
     * A book opened on ZHUISHU is looked up on JIASTON by title and author; the match is stored
     * as the book's JIASTON entry, a miss as the time -1.
     */
    @Test
    public void jiastonMatchByTitleAndAuthorIsStored() throws InterruptedException {
        BookServer.Book book = server.getData().books.get(0);
        BookIndexSync sync = BookIndexSync.getInstance();

        sync.refreshBook(true, book.id, ApiChannel.ZHUISHU, book.title, book.author);
        assertTrue(awaitRecord(book.id).jstTimestamp > 0);
        List<BookApiEntity> entries = sync.findBooks(book.id);
        assertEquals(1, entries.size());
        assertEquals(ApiChannel.JIASTON, entries.get(0).getApiChannel());
        assertEquals(book.jid, entries.get(0).apiParam);

        sync.refreshBook(true, "other-" + book.id, ApiChannel.ZHUISHU, book.title, "Someone Else");
        assertEquals(-1, awaitRecord("other-" + book.id).jstTimestamp);
        assertTrue(sync.findBooks("other-" + book.id).isEmpty());
    }
}
