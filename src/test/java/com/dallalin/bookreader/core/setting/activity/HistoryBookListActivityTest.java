/*
 * Saves two reading-history entries through HistoryManager and checks that HistoryBookListActivity
 * lists them newest first. Confirming the clear action must then empty both the list and the
 * activity's mode.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.dallalin.bookreader.core.setting.manager.HistoryManager;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryBookListActivityTest {

    @Test
    public void listsNewestFirstAndClearsAfterConfirm() throws Exception {
        CommonUtil.context = RuntimeEnvironment.getApplication();
        // The two times differ by 1000 ms. "Newer" is both the later time and the later save, so
        // either ordering puts it on top.
        HistoryManager.getInstance().save(new BookHistory("b1", "Older", "A", null, 4_000_000_000_000L));
        HistoryManager.getInstance().save(new BookHistory("b2", "Newer", "B", null, 4_000_000_001_000L));

        HistoryBookListActivity activity = Robolectric.setupActivity(HistoryBookListActivity.class);
        RecyclerView list = activity.findViewById(R.id.history_book_list_recycler_view);
        // The list loads asynchronously. Waiting for MODE_CONTENT makes sure both rows are in the
        // adapter before layout.
        idleUntil(() -> activity.getMode() == BaseActivity.MODE_CONTENT);
        // Measuring and laying out gives the RecyclerView child views that getChildAt can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Newer", ((TextView) list.getChildAt(0).findViewById(R.id.history_book_list_name)).getText().toString());
        assertEquals("Older", ((TextView) list.getChildAt(1).findViewById(R.id.history_book_list_name)).getText().toString());

        // The title bar's right icon asks to clear, and the dialog's negative button is the one
        // that confirms it here.
        activity.findViewById(R.id.common_title_bar_right_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // After clearing, the activity switches to MODE_EMPTY and the adapter holds no items.
        idleUntil(() -> activity.getMode() == BaseActivity.MODE_EMPTY);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
