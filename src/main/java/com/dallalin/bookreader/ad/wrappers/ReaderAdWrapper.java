/*
 * Schedules full-screen ads in the reader by switching between a video wrapper and an interstitial
 * wrapper. preloadAds() prepares both, and showRotatingAd() picks one from a counter in AdPrefs,
 * reloads the same type right after showing, logs the type and result, and advances the counter.
 * The pause, resume and destroy methods pass the activity through to the wrappers and skip the
 * AdSwitch check.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;

public enum ReaderAdWrapper {
    INSTANCE;

    public void preloadAds(Activity activityContext) {
        if (!AdSwitch.isEnabled())
            return;
        // Both types are loaded up front because the next rotating show can need either one.
        ReaderInterstitialAdWrapper.INSTANCE.preload(activityContext);
        ReaderVideoAdWrapper.INSTANCE.loadAd(activityContext);
    }

    // every fourth call shows a video ad, the others an interstitial
    public boolean showRotatingAd(Activity activityContext, boolean allowedToSkip) {
        if (!AdSwitch.isEnabled())
            return false;
        long adRotation = AdPrefs.get(AdPrefKeys.readerAdRotation, 0L);
        boolean success;
        // Worked example: stored values 0 and 4 give a video ad, while 1, 2 and 3 give an
        // interstitial; the value is a long, so it is read and stored with the same long key.
        if (adRotation % 4 == 0) {
            success = ReaderVideoAdWrapper.INSTANCE.showAd(activityContext);
            // Only the type just shown is reloaded; the other type keeps whatever it loaded
            // earlier.
            ReaderVideoAdWrapper.INSTANCE.loadAd(activityContext);
            AdLogEventReader.INSTANCE.logShowType("video");
        } else {
            success = ReaderInterstitialAdWrapper.INSTANCE.showAd(activityContext);
            ReaderInterstitialAdWrapper.INSTANCE.preload(activityContext);
            AdLogEventReader.INSTANCE.logShowType("interstitial");
        }

        // The shared interstitial time is recorded even when the show failed, and the counter
        // advances either way, so a failed video turn is not retried on the next call.
        BackForeProviderWrapper.INSTANCE.finishAdSession();
        AdPrefs.put(AdPrefKeys.readerAdRotation, adRotation + 1);
        AdLogEventReader.INSTANCE.logResult(success);
        return success;
    }

    public void pauseVideoAd(Activity activityContext) {
        ReaderVideoAdWrapper.INSTANCE.pauseAd(activityContext);
    }

    public void resumeVideoAd(Activity activityContext) {
        ReaderVideoAdWrapper.INSTANCE.resumeAd(activityContext);
    }

    public void destroyAds(Activity activityContext) {
        ReaderInterstitialAdWrapper.INSTANCE.destroy(activityContext);
        ReaderVideoAdWrapper.INSTANCE.destroyAd(activityContext);
    }
}
