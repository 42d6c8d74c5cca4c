// Stand-in for the Unity Ads SDK class com.unity3d.ads.UnityAds. No network: set-up loads the ad at once
// (onUnityAdsReady); a show reports onUnityAdsStart, then onUnityAdsFinish as completed.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    /**
     * The stand-in game's one placement.
     */
    private static final String PLACEMENT_ID = "video";

    public enum FinishState {
        /**
         * The SDK also has ERROR and SKIPPED.
         */
        COMPLETED
    }

    /**
     * The stand-in reports no errors.
     */
    public enum UnityAdsError {
    }

    private static IUnityAdsListener listener;
    private static boolean initialized;

    /**
     * The game id and test mode are ignored; only the fixed placement is reported ready.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        listener = unityAdsListener;
        initialized = true;
        if (listener != null) {
            listener.onUnityAdsReady(PLACEMENT_ID);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Ready once set up; a played ad is replaced at once.
     */
    public static boolean isReady() {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        if (!initialized) {
            return;
        }
        if (listener != null) {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
