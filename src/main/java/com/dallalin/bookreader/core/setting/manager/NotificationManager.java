/*
 * Schedules one-shot wake-up alarms at 12:00 and 20:00 that are delivered to
 * AlarmBroadcastReceiver. When an alarm fires, it turns the result of an update check into one
 * status-bar notice. sendAlarmNotification takes a 30-second partial wake lock and registers
 * UpdateHandler. The first SearchResultEvent that arrives then reaches notifyUpdates, which
 * unregisters the handler, builds and shows the notice, and releases the lock. The wakeLock field
 * and the single handler instance are shared by these steps, so each alarm expects exactly one
 * sendAlarmNotification followed by one SearchResultEvent. None of the alarms repeat, so each one
 * fires once until scheduleAlarms runs again.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.base.notify.EventHandler;
import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.index.domian.BookUpdateNotice;
import com.dallalin.bookreader.core.index.event.SearchResultEvent;
import com.dallalin.bookreader.core.setting.service.AlarmBroadcastReceiver;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import java.util.Calendar;
import java.util.List;

public class NotificationManager extends BaseManager{
    private static NotificationManager instance = new NotificationManager();
    /**
     * The same channel ID is used both when the channel is created on Android 8+ and in the
     * builder; if the two differ, the notice is not shown on those versions.
     */
    private static final String UPDATE_CHANNEL = "book_update";
    /**
     * Set by acquireWakeLock and cleared by releaseWakeLock, it holds only the most recently
     * created lock.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * One handler serves every alarm: it is registered in sendAlarmNotification and unregistered
     * at the start of notifyUpdates.
     */
    private UpdateHandler updateHandler = new UpdateHandler();

    private NotificationManager() {
    }

    public static NotificationManager getInstance() {
        return instance;
    }

    /**
     * This only reads the stored preference; when alarms are disabled, any already scheduled
     * alarms are left in place rather than cancelled.
     */
    public void rescheduleIfEnabled() {
        if (SettingPrefs.getInstance().isAlarmEnabled()) {
            scheduleAlarms();
        }
    }

    // Schedules the daily reminders at 12:00 and 20:00.
    public void scheduleAlarms() {

        AlarmManager alarmManager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing is cancelled or scheduled.
        if (alarmManager == null) return;

        // Both intents target the same receiver and carry no extras, so the request codes 1 and 2
        // are all that keep them as two separate PendingIntents. With equal codes, the evening
        // alarm would replace the noon alarm.
        PendingIntent noonIntent = PendingIntent.getBroadcast(
                CommonUtil.context,
                1,
                new Intent(CommonUtil.context, AlarmBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent eveningIntent = PendingIntent.getBroadcast(
                CommonUtil.context,
                2,
                new Intent(CommonUtil.context, AlarmBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Cancelling first means repeated calls leave a single pending alarm per time slot instead
        // of stacking them.
        cancelIntents(alarmManager, noonIntent, eveningIntent);

        // The target is today at 12:00:00 and moves to tomorrow once that time has passed. For
        // example, at 14:30 the noon alarm goes to tomorrow while the evening alarm stays at
        // today's 20:00; at 21:00 both go to tomorrow.
        Calendar calendarNoon = Calendar.getInstance();
        calendarNoon.set(Calendar.HOUR_OF_DAY, 12);
        calendarNoon.set(Calendar.MINUTE, 0);
        calendarNoon.set(Calendar.SECOND, 0);
        if (calendarNoon.before(Calendar.getInstance())) calendarNoon.add(Calendar.DAY_OF_YEAR, 1);

        Calendar calendarEvening = Calendar.getInstance();
        calendarEvening.set(Calendar.HOUR_OF_DAY, 20);
        calendarEvening.set(Calendar.MINUTE, 0);
        calendarEvening.set(Calendar.SECOND, 0);
        if (calendarEvening.before(Calendar.getInstance()))
            calendarEvening.add(Calendar.DAY_OF_YEAR, 1);

        // On Android 6+ setExactAndAllowWhileIdle lets the alarm fire during Doze. From 4.4, set
        // became inexact, so setExact is used there. Before 4.4, set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, calendarNoon.getTimeInMillis(), noonIntent);
            alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, calendarEvening.getTimeInMillis(), eveningIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarNoon.getTimeInMillis(), noonIntent);
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendarEvening.getTimeInMillis(), eveningIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarNoon.getTimeInMillis(), noonIntent);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarEvening.getTimeInMillis(), eveningIntent);
        }
        KLog.d("set Alarms");
    }

    public void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) CommonUtil.context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;

        // These PendingIntents are rebuilt with the same request codes and intent so that they
        // match the scheduled ones, which is what lets cancel find them.
        PendingIntent noonIntent = PendingIntent.getBroadcast(
                CommonUtil.context,
                1,
                new Intent(CommonUtil.context, AlarmBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent eveningIntent = PendingIntent.getBroadcast(
                CommonUtil.context,
                2,
                new Intent(CommonUtil.context, AlarmBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        cancelIntents(alarmManager, noonIntent, eveningIntent);

        KLog.d("cancel Alarms");
    }

    /**
     * Exceptions are logged and swallowed. Because both cancels share one try, a failure on the
     * noon cancel skips the evening cancel.
     */
    private void cancelIntents(AlarmManager alarmManager, PendingIntent noonIntent, PendingIntent eveningIntent) {
        try {
            alarmManager.cancel(noonIntent);
            alarmManager.cancel(eveningIntent);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    /**
     * Called when an alarm fires, before the update check runs: holds the wake lock until the
     * check posts its SearchResultEvent, which raises the notice.
     */
    public void sendAlarmNotification() {
        // The lock is taken before the handler is registered, so the device stays awake while the
        // update check runs and posts its event.
        acquireWakeLock();
        updateHandler.register();
    }

    /**
     * One notice naming each book with a new latest chapter; none when there is no update.
     */
    private void notifyUpdates(List<BookUpdateNotice> notices) {
        // Unregistering first ensures only one SearchResultEvent is handled per alarm; any later
        // event is ignored until the next alarm registers the handler again.
        updateHandler.unregister();
        if (notices != null && !notices.isEmpty()) {
            Context context = CommonUtil.context;
            StringBuilder text = new StringBuilder();
            for (BookUpdateNotice notice : notices) {
                // Each book becomes one line, with a newline only between lines. For example, two
                // notices (A, chapter 10) and (B, chapter 3) give two formatted lines joined by
                // one newline.
                if (text.length() > 0) text.append('\n');
                text.append(context.getString(R.string.setting_notification_update_item, notice.title, notice.lastChapter));
            }
            android.app.NotificationManager manager =
                    (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose ID already exists does not duplicate it, so calling
                // this on every notice is harmless.
                manager.createNotificationChannel(new NotificationChannel(UPDATE_CHANNEL,
                        context.getString(R.string.setting_notification_channel),
                        android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UPDATE_CHANNEL)
                    .setSmallIcon(R.drawable.ico_notification)
                    .setContentTitle(context.getString(R.string.setting_notification_update_title))
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setAutoCancel(true);
            // When the package has no launch intent, the notice is still shown but nothing opens
            // when it is tapped.
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The fixed ID 1 makes a newer update notice replace an older one that is still
            // showing.
            manager.notify(1, builder.build());
        }
        // The lock is released even when no notice was built, so an empty check does not keep the
        // device awake.
        releaseWakeLock();
    }

    /**
     * Because this class is static, it holds no outer reference and reaches notifyUpdates through
     * the singleton.
     */
    private static class UpdateHandler extends EventHandler {

        public void onEvent(SearchResultEvent event) {
            NotificationManager.getInstance().notifyUpdates(event.notices);
        }
    }

    public void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) CommonUtil.context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) return;

        // Each call creates a new lock and overwrites the field. An earlier lock that is still
        // held then loses its reference and is freed only by its timeout.
        wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                CommonUtil.context.getPackageName() + ".Alarm"
        );
        // The 30000 ms timeout frees the lock on its own if notifyUpdates never runs.
        wakeLock.acquire(30000);
    }

    public void releaseWakeLock() {
        // Only the lock taken in acquireWakeLock can be released, and only while it is still held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Clearing the field makes a second release call a no-op.
        wakeLock = null;
    }
}
