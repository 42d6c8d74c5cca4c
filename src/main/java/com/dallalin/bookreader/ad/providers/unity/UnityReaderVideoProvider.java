/*
 * Starts Unity Ads once, with a listener that only logs, and shows the "video" placement when the
 * SDK is initialized and reports an ad ready. The enum keeps no state, and every check goes to the
 * static UnityAds API, so initialize() must have run before show() can return true.
 */
package com.dallalin.bookreader.ad.providers.unity;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public enum UnityReaderVideoProvider {
    INSTANCE;

    private static String TAG = "UnityRewardVideoProvider";

    public void initialize(Activity activity) {
        if (UnityAds.isInitialized()) return;
        // The last argument turns Unity test mode off.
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
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                KLog.d(TAG, "onUnityAdsError  = " + message + "\t " + unityAdsError);
            }

        }, false);
    }

    /**
     * Returns false without showing when the SDK is not initialized or has no ad ready, and
     * returns true only after UnityAds.show has been called.
     */
    public boolean show(Activity activity) {
        if (!UnityAds.isInitialized()) return false;
        if (!UnityAds.isReady()) return false;
        UnityAds.show(activity, "video");
        return true;
    }

    public boolean isReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }
}
