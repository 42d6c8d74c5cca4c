/*
 * Saves one serial book to CollectedBookManager under key 2, marked not updated and with a known
 * last chapter. It then calls AlarmBroadcastReceiver.onReceive directly with an empty Intent. It
 * checks that one notification naming the book is posted and that two alarms are scheduled. The
 * book is deleted again after each test.
 */
package com.dallalin.bookreader.core.setting.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dallalin.bookreader.BookServiceRule;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

    @Rule
    public final BookServiceRule server = new BookServiceRule();
    /**
     * Kept as a field so tearDown deletes the very object the test saved.
     */
    private final CollectedBook book = new CollectedBook();

    @After
    public void tearDown() {
        // Uses the same key 2 as saveBook, so the saved book does not remain for other tests.
        CollectedBookManager.getInstance().deleteBook(2, book);
    }

    @Test
    public void alarmChecksTheShelfRaisesANoticeAndSetsTheNextAlarms() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        book.id = "b001";
        book.title = "The Jade Sword";
        book.isSerial = true;
        book.isUpdate = false;
        book.lastChapter = "Chapter 1 The Well";
        CollectedBookManager.getInstance().saveBook(2, book);

        new AlarmBroadcastReceiver().onReceive(context, new Intent());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may appear after onReceive returns, so the test waits until exactly one
        // is posted rather than checking at once.
        idleUntil(() -> shadowOf(notifications).size() == 1);
        String text = shadowOf(notifications).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString();
        // The text is also the assertion message, so a failure shows what was posted.
        assertTrue(text, text.contains("The Jade Sword: "));
        assertEquals(2, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }
}
