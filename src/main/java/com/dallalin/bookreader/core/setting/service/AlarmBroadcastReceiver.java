/*
 * On each broadcast with a non-null intent, sends the alarm notification, schedules the alarms
 * again, then asks the collected-book manager to check its books for updates.
 */
package com.dallalin.bookreader.core.setting.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.core.index.manager.CollectedBookManager;
import com.dallalin.bookreader.core.setting.manager.NotificationManager;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KLog.d("AlarmBroadcastReceiver", "onReceive");
        // A null intent skips all work, including the scheduleAlarms call below.
        if(intent != null) {
            NotificationManager.getInstance().sendAlarmNotification();
            NotificationManager.getInstance().scheduleAlarms();
            // Runs last, after both notification calls return; an exception thrown by either of
            // them skips this check.
            CollectedBookManager.getInstance().checkBooksUpdate();
        }
    }
}
