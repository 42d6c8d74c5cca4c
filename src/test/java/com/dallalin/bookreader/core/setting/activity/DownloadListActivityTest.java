/*
 * Tests DownloadListActivity over the download table of ReadingRecordManager, with a real
 * DownloadService bound and BookServiceRule serving the book. The table is emptied before and
 * after each test, and the subscription flag is reset after, so no row or paid state reaches
 * another test. A row's button either asks an unpaid user to subscribe or starts a download that
 * runs to "Done".
 */
package com.dallalin.bookreader.core.setting.activity;

import android.app.Application;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.googleplay.SubscriptionTestAccess;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();

    @Before
    public void setUp() {
        ReadingRecordManager.getInstance().getDownloadDao().deleteAll();
    }

    @After
    public void tearDown() {
        // Subscription state is shared through SubscriptionTestAccess, and the first test turns it
        // on.
        SubscriptionTestAccess.setSubscribed(false);
        ReadingRecordManager.getInstance().getDownloadDao().deleteAll();
    }

    private DownloadListActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself. This hands the activity's bindService the
        // binder of a DownloadService that has really been started.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        DownloadListActivity activity = Robolectric.setupActivity(DownloadListActivity.class);
        // Runs the loading the activity posted, so the list or empty state is in place on return.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. Forcing 480x800 makes
     * getChildAt(0) the first row, and it is redone before each read so the text is current.
     */
    private static String text(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void rowButtonAsksUnpaidUsersToSubscribeAndDownloadsForSubscribers() throws Exception {
        ReadingRecordManager.getInstance().getDownloadDao().save(new DownloadBook("b001", "The Jade Sword"));
        RecyclerView list = open().findViewById(R.id.download_recycler_view);
        assertEquals("Download", text(list, R.id.download_list_item_button));

        // Unpaid, the click only shows a dialog, and the row's stored status stays STATUS_PAUSED.
        list.getChildAt(0).findViewById(R.id.download_list_item_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DownloadService.STATUS_PAUSED, ReadingRecordManager.getInstance().getDownloadDao().query("b001").status);

        SubscriptionTestAccess.setSubscribed(true);
        list.getChildAt(0).findViewById(R.id.download_list_item_button).performClick();
        // Subscribed, the same click downloads until the button reads "Done", and the progress
        // text then shows all chapters fetched.
        idleUntil(() -> "Done".equals(text(list, R.id.download_list_item_button)));
        assertEquals("4 / 4 chapters", text(list, R.id.download_list_item_progress_text));
    }

    @Test
    public void emptyTableShowsTheEmptyState() {
        // With no rows saved, the activity shows its empty state.
        assertEquals(BaseActivity.MODE_EMPTY, open().getMode());
    }
}
