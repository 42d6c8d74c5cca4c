/*
 * Per-instance wrapper around the static Unity Ads API that reports the end of a video to a
 * StartProviderWrapper.ProviderCallback. The callback is static, so it is shared by every instance
 * and set through setCallback(). release() clears it and marks the instance. After release() or a
 * successful show(), that instance's initialize() does nothing. A finished ad reaches the callback
 * as onAdClosed(), whatever its finish state.
 */
package com.dallalin.bookreader.ad.providers.unity;

import android.app.Activity;

import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.klog.KLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardVideoAdapter {

    private static String TAG = "UnityRewardVideoProvider";
    private static StartProviderWrapper.ProviderCallback callback;
    /**
     * Both flags only ever go from false to true; either one stops initialize() on this instance.
     */
    private boolean released = false;
    private boolean shown = false;

    public static void setCallback(StartProviderWrapper.ProviderCallback callback) {
        UnityRewardVideoAdapter.callback = callback;
    }

    public void initialize(Activity activity) {
        if (UnityAds.isInitialized()) return;
        if (released) return;
        if (shown) return;

        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {

            @Override
            public void onUnityAdsReady(String placementId) {
                KLog.d(TAG, "onUnityAdsReady  = " + placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                KLog.d(TAG, "onUnityAdsStart  = " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                KLog.d(TAG, "onUnityAdsFinish  = " + placementId + "\t " + finishState);
                // Checked because release() may have nulled the shared callback before the SDK
                // reports the finish.
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                KLog.d(TAG, "onUnityAdsError  = " + message + "\t " + unityAdsError);
            }

        }, false);
    }

    public boolean show(Activity activity) {
        if (!UnityAds.isInitialized()) return false;
        if (!UnityAds.isReady()) return false;
        UnityAds.show(activity, "video");
        this.shown = true;
        return true;
    }

    public boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

    public void release() {
        this.released = true;
        // Clearing the static field silences the callback for every instance, not just this one.
        callback = null;
    }
}
