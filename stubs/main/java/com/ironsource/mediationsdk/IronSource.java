// Stand-in for the ironSource SDK class com.ironsource.mediationsdk.IronSource. No network: an interstitial load succeeds at once (ready), a rewarded video
// is available as soon as that unit is set up; a show reports opened, then closed (and the reward).
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Sets up the SDK for the given ad units. The rewarded video unit loads its video by itself,
     * here at once.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // The activity and app key are ignored; the SDK uses the app key to set itself up.
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        }
    }

    public static void loadInterstitial() {
        interstitialReady = true;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdReady();
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Shows the ready interstitial once; nothing happens without one.
     */
    public static void showInterstitial(String placementName) {
        // The placement name is ignored here.
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /**
     * Shows a rewarded video. The next one is available again at once.
     */
    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) {
            return;
        }
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            // This Placement holds only the name, without the reward name and amount the SDK's
            // gives.
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName));
            rewardedVideoListener.onRewardedVideoAdClosed();
        }
    }

    /**
     * Empty here, as onPause is, while the SDK is told the activity's state by both.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
