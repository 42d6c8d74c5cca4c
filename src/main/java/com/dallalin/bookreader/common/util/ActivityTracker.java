/*
 * Activities add and remove themselves from one shared list, and restartAll walks that list to
 * recreate the ones still alive.
 */
package com.dallalin.bookreader.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的Activity，切换语言后用来重建它们。
 */
public class ActivityTracker {

    private static ActivityTracker instance = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Recreates every tracked activity that is not finishing, so each one attaches its context
     * again (and with it the stored locale). The caller has usually finished itself already.
     */
    public void restartAll(Activity caller) {
        // Walks a copy, so an activity that registers or unregisters during the loop does not
        // disturb it; finishing activities are skipped because they are going away anyway.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.recreate();
            }
        }
    }
}
