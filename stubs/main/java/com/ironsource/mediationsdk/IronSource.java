// Stand-in for the ironSource SDK class com.ironsource.mediationsdk.IronSource, most members called under
// their obfuscated names. No network: an interstitial load succeeds at once (ready), a rewarded video
// is available as soon as that unit is set up; a show reports opened, then closed (and the reward).
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.d.ab;
import com.ironsource.mediationsdk.d.m;
import com.ironsource.mediationsdk.model.l;

public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static m interstitialListener;
    private static ab rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    /**
     * Sets the interstitial listener.
     */
    public static void a(m listener) {
        interstitialListener = listener;
    }

    /**
     * Sets the rewarded video listener.
     */
    public static void a(ab listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Sets up the SDK for the given ad units. The rewarded video unit loads its video by itself,
     * here at once.
     */
    public static void a(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                rewardedVideoAvailable = true;
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        }
    }

    /**
     * Loads an interstitial.
     */
    public static void g() {
        interstitialReady = true;
        if (interstitialListener != null) {
            interstitialListener.a();
        }
    }

    /**
     * Whether an interstitial is ready.
     */
    public static boolean i() {
        return interstitialReady;
    }

    /**
     * Shows the ready interstitial once; nothing happens without one.
     */
    public static void l(String placementName) {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        if (interstitialListener != null) {
            interstitialListener.b();
            interstitialListener.d();
            interstitialListener.c();
        }
    }

    /**
     * Whether a rewarded video is available.
     */
    public static boolean e() {
        return rewardedVideoAvailable;
    }

    /**
     * Shows a rewarded video. The next one is available again at once.
     */
    public static void h(String placementName) {
        if (!rewardedVideoAvailable) {
            return;
        }
        if (rewardedVideoListener != null) {
            rewardedVideoListener.onRewardedVideoAdOpened();
            rewardedVideoListener.onRewardedVideoAdStarted();
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new l(placementName));
            rewardedVideoListener.onRewardedVideoAdClosed();
        }
    }

    /**
     * The activity resumed.
     */
    public static void a(Activity activity) {
    }

    /**
     * The activity paused.
     */
    public static void b(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
