/*
 * Runs a start-up rewarded video through AdMob. start() fetches the rewarded-video instance for
 * the activity, installs a listener that mostly logs, and begins loading; show() plays the video
 * only once it is loaded. The caller forwards pause, resume and destroy from the activity
 * lifecycle. setCallback() may come before or after start(), because the listener reads the field
 * only when the video closes. destroy() releases the ad and drops the callback, so start() must
 * run again before another show.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.klog.KLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Start-up rewarded video. Not a singleton: each instance keeps its own ad and callback, and the
 * callback fires when the video is closed.
 */
public class AdmobStartProvider {

    private static final String TAG = "AdmobStartProvider";

    private RewardedVideoAd rewardedAd;
    private StartProviderWrapper.ProviderCallback callback;

    public void setCallback(StartProviderWrapper.ProviderCallback callback) {
        this.callback = callback;
    }

    public void start(Activity activity) {
        // Each start() replaces the listener and begins a fresh load; of the listener's events,
        // only the close reaches the caller.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {
                KLog.d(TAG, "onRewardedVideoAdLoaded");
            }

            @Override public void onRewardedVideoAdOpened() {
                KLog.d(TAG, "onRewardedVideoAdOpened");
            }

            @Override public void onRewardedVideoStarted() {
                KLog.d(TAG, "onRewardedVideoStarted");
            }

            @Override public void onRewardedVideoAdClosed() {
                KLog.d(TAG, "onRewardedVideoAdClosed");
                // The field is read at close, so a destroy() beforehand means nothing fires.
                if (callback != null) {
                    callback.onAdClosed();
                }
            }

            @Override public void onRewarded(RewardItem rewardItem) {
                KLog.d(TAG, "onRewarded");
            }

            @Override public void onRewardedVideoAdLeftApplication() {
                KLog.d(TAG, "onRewardedVideoAdLeftApplication");
            }

            @Override public void onRewardedVideoAdFailedToLoad(int code) {
                KLog.d(TAG, "onRewardedVideoAdFailedToLoad: " + code);
            }

            @Override public void onRewardedVideoCompleted() {
                KLog.d(TAG, "onRewardedVideoCompleted");
            }
        });
        rewardedAd.loadAd("", new AdRequest.Builder().build());
    }

    public boolean isReady() {
        // False before start(), after destroy(), while loading and after a failed load.
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    public void show() {
        // A show() before loading finishes is ignored, and nothing retries it.
        if (isReady()) {
            rewardedAd.show();
        }
    }

    public void pause(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.pause(activity);
        }
    }

    public void resume(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.resume(activity);
        }
    }

    public void destroy(Activity activity) {
        if (rewardedAd != null) {
            rewardedAd.destroy(activity);
            rewardedAd = null;
        }
        callback = null;
    }
}
