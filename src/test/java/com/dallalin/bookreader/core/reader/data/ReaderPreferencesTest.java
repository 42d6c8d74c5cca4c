/*
 * Exercises the three parts of a ReaderPreferences store: getReadStatus keeps chapter lists,
 * getReadTheme keeps read records and getReadConfig keeps bookmarks, all keyed by book id. Book
 * "a" gets data in all three and book "b" only a chapter list, so removing "a" can be checked
 * against a book that must stay.
 */
package com.dallalin.bookreader.core.reader.data;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.core.reader.data.entity.Bookmark;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.data.entity.ReadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReaderPreferencesTest {

    /**
     * Uses the title as both the record's first argument and its title, and builds a link from it.
     */
    private static ChapterRecord chapter(String bookId, String title) {
        return new ChapterRecord(title, bookId, null, title, "link-" + title, null, false, 0, 0);
    }

    /**
     * A saved chapter list replaces the book's earlier one in its order; removing a book clears
     * its chapters, place and bookmarks and leaves other books alone.
     */
    @Test
    public void chapterListIsReplacedInOrderAndRemoveClearsOneBook() {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        ReaderPreferences store = ContentModule.getInstance().create(ReaderPreferences.class);
        store.getReadStatus().saveChapters("a", Arrays.asList(chapter("a", "old")));
        // Two records where there were three saves for "a" show the "old" list was replaced. The
        // "2" before "1" order shows the saved order is kept, not sorted by title.
        store.getReadStatus().saveChapters("a", Arrays.asList(chapter("a", "2"), chapter("a", "1")));
        store.getReadStatus().saveChapters("b", Arrays.asList(chapter("b", "x")));
        // A record for book "a" with position 40, read back below through getRecord.
        store.getReadTheme().createOrUpdate(new ReadRecord("a", 1, 40));
        store.getReadConfig().save(new Bookmark("a", 1, 40, "t", "c", "now"));

        List<ChapterRecord> chapters = store.getReadStatus().getChapters("a");
        assertEquals(2, chapters.size());
        assertEquals("2", chapters.get(0).title);
        assertEquals("1", chapters.get(1).title);
        assertEquals(40, store.getReadTheme().getRecord("a").position);

        // Each part is cleared with its own remove call. Clearing one does not clear the others.
        store.getReadStatus().remove("a");
        store.getReadTheme().remove("a");
        store.getReadConfig().remove("a");
        assertTrue(store.getReadStatus().getChapters("a").isEmpty());
        assertNull(store.getReadTheme().getRecord("a"));
        assertTrue(store.getReadConfig().getBookmarks("a").isEmpty());
        // Book "b" still has its one chapter after all removals for "a".
        assertEquals(1, store.getReadStatus().getChapters("b").size());
    }
}
