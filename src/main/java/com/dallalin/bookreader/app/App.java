/*
 * Application entry point. It sets the shared context, then refreshes the hosts, applies the
 * language, reschedules notifications and runs the one-time cleanup, and finally tracks the number
 * of started activities to detect trips to and from the background. Leaving the app preloads the
 * back/fore ad; returning shows it unless adJustShown says the return comes from an ad. The order
 * in onCreate matters because the later calls depend on CommonUtil.context.
 */
package com.dallalin.bookreader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.core.setting.manager.NotificationManager;
import com.dallalin.bookreader.core.setting.manager.SettingPrefs;

/**
 * The application. The managers are eager singletons that read CommonUtil.context when their
 * class loads, so it is set before anything else here touches one.
 */
public class App extends Application {

    /**
     * Set by BackForeProviderWrapper when an ad was just shown: the next return to the foreground
     * comes from that ad and shows no back/fore ad.
     */
    public static boolean adJustShown;

    /**
     * Never goes below zero as long as every start is matched by a stop.
     */
    private int startedActivities;
    private boolean inBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        // The content module opens every manager's store over this context.
        CommonUtil.context = this;
        // ZhuishuRequest keeps its hosts until refreshHosts() runs, so this applies the hosts
        // saved by setServiceHosts() before any request is made.
        ZhuishuRequest.refreshHosts();
        SettingPrefs.getInstance().applyLanguage(this);
        NotificationManager.getInstance().rescheduleIfEnabled();
        SettingPrefs.getInstance().cleanSourceOnce();
        registerActivityLifecycleCallbacks(new ForegroundTracker());
    }

    /**
     * The app went to the background: the back/fore ad for the next return is loaded now.
     */
    protected void onEnterBackground(Activity activity) {
        BackForeProviderWrapper.INSTANCE.preloadAds(activity);
    }

    /**
     * The app came back from the background with this activity on top.
     */
    protected void onReturnFromBackground(Activity activity) {
        if (adJustShown) {
            // The flag covers a single return only, so the next trip to the background and back
            // shows an ad again.
            adJustShown = false;
            return;
        }
        BackForeProviderWrapper.INSTANCE.showAd(activity);
    }

    /**
     * Counts the started activities: the app is in the background while none is started. A stop
     * for a configuration change is no leave.
     */
    private class ForegroundTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
            // Only the change from 0 to 1 counts: opening a second activity raises the count to 2
            // and shows nothing, and inBackground keeps the very first start at launch from
            // counting as a return.
            if (startedActivities == 1 && inBackground) {
                inBackground = false;
                onReturnFromBackground(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
            // During rotation the old activity stops before the new one starts, so the count
            // briefly reaches 0; isChangingConfigurations() keeps that from preloading an ad, and
            // inBackground stays false, so the restart shows none.
            if (startedActivities == 0 && !activity.isChangingConfigurations()) {
                inBackground = true;
                onEnterBackground(activity);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
