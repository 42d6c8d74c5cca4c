/*
 * Drives SettingActivity under Robolectric against SettingPrefs and the shadowed AlarmManager,
 * NotificationManager and dialogs. setUp points CommonUtil.context at the application and enables
 * alarms in the shared prefs, so each test starts with the toggle wanting to be on. The tests
 * cover the reminder toggle and its two daily alarms, the blocked-notification dialog, cleaning
 * the cache, and switching language with its restart. Alarms are read from the shadow's scheduled
 * list, which the activity fills and empties through AlarmManager.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.util.ActivityTracker;
import com.dallalin.bookreader.core.setting.manager.SettingPrefs;
import com.reader.zhuishushenqi.free.ebook.novel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.dallalin.bookreader.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CommonUtil.context = context;
        // SettingPrefs is a shared instance. The first test turns alarms off, so each test
        // restores them.
        SettingPrefs.getInstance().setAlarmEnabled(true);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void notificationToggleSetsNoonAndEveningAlarmsAndOffCancelsThem() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ToggleButton toggle = activity.findViewById(R.id.setting_alarms_toggle);
        // The toggle starts checked because setUp enabled alarms.
        assertTrue(toggle.isChecked());

        toggle.performClick();
        assertFalse(SettingPrefs.getInstance().isAlarmEnabled());
        // Turning off must cancel every alarm, not just stop new ones.
        assertEquals(0, alarms().size());

        toggle.performClick();
        assertTrue(SettingPrefs.getInstance().isAlarmEnabled());
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each alarm must be later than now. So an hour that has already passed today has to
            // be scheduled for a later day.
            assertTrue(at.after(Calendar.getInstance()));
            assertEquals(0, at.get(Calendar.MINUTE));
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        // Scheduling order is not fixed, so the hours are sorted. Exactly two alarms, at 12:00 and
        // 20:00, must remain.
        hours.sort(null);
        assertEquals(List.of(12, 20), hours);
    }

    @Test
    public void blockedNotificationsShowTheDialogAndStayOff() {
        shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        ToggleButton toggle = activity.findViewById(R.id.setting_alarms_toggle);
        // Although setUp enabled alarms, the toggle starts unchecked while notifications are
        // blocked.
        assertFalse(toggle.isChecked());
        // The count before the click is kept, so only alarms added by the click would change it.
        int alarmsBefore = alarms().size();

        toggle.performClick();
        assertFalse(toggle.isChecked());
        // The click opens a dialog instead of turning on, and no alarm is added.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(alarmsBefore, alarms().size());
    }

    @Test
    public void cleaningTheCacheAfterConfirmShowsTheSmallerSize() throws Exception {
        File cached = new File(context.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes make the cache 2048 / 1024 = 2.00 KB, which is the text awaited
            // below.
            out.write(new byte[2048]);
        }
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Unpaid: the subscription row says so and the banner offers it.
        assertEquals(activity.getString(R.string.disclaimer_subscribe),
                ((TextView) activity.findViewById(R.id.setting_sub)).getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.setting_subscribe_banner).getVisibility());
        // The path shown is the external files directory, not the cache directory the file was
        // written to.
        assertEquals(context.getExternalFilesDir(null).getAbsolutePath(),
                ((TextView) activity.findViewById(R.id.setting_cache_path)).getText().toString());
        TextView size = activity.findViewById(R.id.setting_cache_size);
        // The size is worked out asynchronously, so the test waits for the text instead of reading
        // it at once.
        idleUntil(() -> "2.00KB".equals(size.getText().toString()));

        activity.findViewById(R.id.setting_cache).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> "0B".equals(size.getText().toString()));
        assertFalse(cached.exists());
    }

    @Test
    public void choosingTraditionalChineseSavesItAndRestartsAndTheFirstEntryResetsIt() {
        // Earlier tests' activities are still registered, and a language change recreates them.
        ((List<?>) ReflectionHelpers.getField(ActivityTracker.getInstance(), "activities")).clear();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // Item 2 saves language 2, and the activity finishes so it can be restarted.
        chooseLanguage(activity, 2);
        assertEquals(2, SettingPrefs.getInstance().getLanguage());
        assertTrue(activity.isFinishing());
        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        // A newly opened activity carries the Traditional Chinese locale, which shows the saved
        // choice is applied at start.
        assertEquals(Locale.TRADITIONAL_CHINESE, reopened.getResources().getConfiguration().getLocales().get(0));

        // The first entry sets the stored language back to 0.
        chooseLanguage(reopened, 0);
        assertEquals(0, SettingPrefs.getInstance().getLanguage());
    }

    private static void chooseLanguage(SettingActivity activity, int index) {
        activity.findViewById(R.id.setting_language).performClick();
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is passed as null. Position and id are both the index, which the dialog's
        // listener uses to pick the language.
        items.performItemClick(null, index, index);
    }
}
