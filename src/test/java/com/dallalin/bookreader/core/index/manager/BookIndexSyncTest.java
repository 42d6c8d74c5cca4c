/*
 * Checks that a book opened on the ZHUISHU channel is matched on JIASTON and that the outcome is
 * stored per book id. `refreshBook` starts the lookup without waiting for it, so the test polls
 * `findRecord` until the record carries a JIASTON time. It then reads the stored entries through
 * `findBooks`. A match yields one JIASTON entry holding the matched book's `jid`; a miss leaves no
 * entries and a stored time of -1.
 */
package com.dallalin.bookreader.core.index.manager;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.index.data.entity.BookTimestamp;
import com.dallalin.bookreader.stub.BookServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dallalin.bookreader.TestSupport.poll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookIndexSyncTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();

    /**
     * Waits for the asynchronous lookup started by `refreshBook` to finish for this id, and
     * returns its record.
     */
    private static BookTimestamp awaitRecord(String bookId) throws InterruptedException {
        BookTimestamp found = poll(() -> {
            BookTimestamp record = BookIndexSync.getInstance().findRecord(bookId);
            // A `jstTimestamp` of 0 (or no record) counts as not yet looked up, so the lambda
            // returns null and `poll` keeps trying. Both a positive time (match) and -1 (miss) end
            // the wait.
            return record != null && record.jstTimestamp != 0 ? record : null;
        });
        // If polling ends with null, the lookup never finished, and the message names the book id.
        assertNotNull("no lookup of " + bookId, found);
        return found;
    }

    /**
     * A book opened on ZHUISHU is looked up on JIASTON by title and author; the match is stored
     * as the book's JIASTON entry, a miss as the time -1.
     */
    @Test
    public void jiastonMatchByTitleAndAuthorIsStored() throws InterruptedException {
        BookServer.Book book = server.getData().books.get(0);
        BookIndexSync sync = BookIndexSync.getInstance();

        // The stub's first book has the same title and author on JIASTON, so the match should
        // store that book's `jid` as `apiParam`.
        sync.refreshBook(true, book.id, ApiChannel.ZHUISHU, book.title, book.author);
        assertTrue(awaitRecord(book.id).jstTimestamp > 0);
        List<BookApiEntity> entries = sync.findBooks(book.id);
        assertEquals(1, entries.size());
        assertEquals(ApiChannel.JIASTON, entries.get(0).getApiChannel());
        assertEquals(book.jid, entries.get(0).apiParam);

        // A fresh id is used so the record from the first lookup cannot satisfy `awaitRecord`. The
        // title is the same, but the changed author must make the title-and-author lookup miss.
        sync.refreshBook(true, "other-" + book.id, ApiChannel.ZHUISHU, book.title, "Someone Else");
        assertEquals(-1, awaitRecord("other-" + book.id).jstTimestamp);
        assertTrue(sync.findBooks("other-" + book.id).isEmpty());
    }
}
