// Stand-in for the Google Mobile Ads SDK type com.google.android.gms.ads.reward.RewardedVideoAd. No network: a
// load succeeds at once; a show reports opened, started, completed, the reward, then closed.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Both arguments are ignored, so every unit id loads the same ad.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        loaded = true;
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Plays a loaded video once; nothing happens without one.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    /**
     * No mediation network serves the stand-in's ads.
     */
    public String getMediationAdapterClassName() {
        return null;
    }

    /**
     * Empty here, as resume is, while the SDK pauses and resumes the ad's processing.
     */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
