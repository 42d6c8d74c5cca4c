/*
 * Drives DownloadService through the binder that Robolectric's service returns from onBind,
 * against the rows of DownloadBookDao. Each test saves a book row, sets up and binds the service,
 * then works through its download items. The first test starts, pauses, restarts and deletes a
 * download, checking the item status, the stored row and the chapter files on disk. The second
 * checks that an unknown id ends failed. The table is emptied before and after each test.
 */
package com.dallalin.bookreader.core.setting.service;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;
import com.dallalin.bookreader.core.setting.model.DownloadItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    private DownloadBookDao dao;

    @Before
    public void setUp() {
        // The managers are singletons: their tables outlive a test.
        dao = ReadingRecordManager.getInstance().getDownloadDao();
        dao.deleteAll();
    }

    @After
    public void tearDown() {
        dao.deleteAll();
    }

    /**
     * Saves the row before the service is set up, since both tests read the binder's items right
     * away and expect this book at index 0; the binder comes from onBind with a null intent and no
     * ServiceConnection.
     */
    private DownloadService.DownloadBinder bind(String id) {
        dao.save(new DownloadBook(id, "Title"));
        return (DownloadService.DownloadBinder) Robolectric.setupService(DownloadService.class).onBind(null);
    }

    @Test
    public void pauseStopsStartResumesToFinishedAndDeleteRemovesRowAndFiles() throws Exception {
        DownloadService.DownloadBinder binder = bind("b001");
        // Later steps poll status on this same object, relying on the service to update the item
        // it handed out.
        DownloadItem item = binder.getDownloadItems().get(0);

        binder.startTask("b001");
        binder.pauseTask("b001");
        Thread.sleep(300);
        idleUntil(() -> item.status == DownloadService.STATUS_PAUSED);
        // Paused before all 4 chapters were done; 4 is the count that the finished row and the
        // file list below expect.
        assertTrue(item.progress < 4);
        assertEquals(DownloadService.STATUS_PAUSED, dao.query("b001").status);

        binder.startTask("b001");
        idleUntil(() -> item.status == DownloadService.STATUS_FINISHED);
        DownloadBook row = dao.query("b001");
        assertEquals(DownloadService.STATUS_FINISHED, row.status);
        assertEquals(4, row.currentChapter);
        assertEquals(4, row.lastChapter);
        File bookDir = new File(FileUtils.getBookDir(), "b001");
        // The folder named by the book id holds 4 entries, matching the 4 chapters recorded in the
        // row.
        assertEquals(4, bookDir.list().length);

        binder.deleteTask("b001");
        // Deletion may finish after deleteTask returns, so the test waits for the item list to
        // empty before checking the row and the folder.
        idleUntil(() -> binder.getDownloadItems().isEmpty());
        assertNull(dao.query("b001"));
        assertFalse(bookDir.exists());
    }

    @Test
    public void unknownBookEndsFailed() throws Exception {
        // The unknown id still gets a row, so its item exists and only the download itself fails.
        DownloadService.DownloadBinder binder = bind("missing");
        binder.startTask("missing");
        idleUntil(() -> binder.getDownloadItems().get(0).status == DownloadService.STATUS_FAILED);
    }
}
