package com.dallalin.bookreader.core.setting.activity;

import android.app.Application;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.manager.ReadingRecordManager;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.dallalin.bookreader.stub.BookServer;
import com.dallalin.googleplay.SubscriptionTestAccess;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static com.dallalin.bookreader.core.setting.activity.SettingActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    private final BookServer server = new BookServer();

    @Before
    public void setUp() throws Exception {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        server.start();
        AdPrefKeys.setServiceHosts(server.getBaseUrl(), server.getJiastonUrl());
        ZhuishuRequest.refreshHosts();
        ReadingRecordManager.getInstance().getDownloadDao().deleteAll();
    }

    @After
    public void tearDown() {
        SubscriptionTestAccess.setSubscribed(false);
        ReadingRecordManager.getInstance().getDownloadDao().deleteAll();
        server.stop();
    }

    private DownloadListActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        DownloadListActivity activity = Robolectric.setupActivity(DownloadListActivity.class);
        shadowOf(getMainLooper()).idle();
        return activity;
    }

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

        list.getChildAt(0).findViewById(R.id.download_list_item_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DownloadService.STATUS_PAUSED, ReadingRecordManager.getInstance().getDownloadDao().query("b001").status);

        SubscriptionTestAccess.setSubscribed(true);
        list.getChildAt(0).findViewById(R.id.download_list_item_button).performClick();
        waitFor(() -> "Done".equals(text(list, R.id.download_list_item_button)));
        assertEquals("4 / 4 chapters", text(list, R.id.download_list_item_progress_text));
    }

    @Test
    public void emptyTableShowsTheEmptyState() {
        assertEquals(BaseActivity.MODE_EMPTY, open().getMode());
    }
}
