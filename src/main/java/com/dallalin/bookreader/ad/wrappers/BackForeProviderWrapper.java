/*
 * Rotates the back-to-foreground interstitial across five ad networks using a counter stored in
 * AdPrefs. preloadAds() and showAd() read the same counter and map it to a slot, and each slot
 * pairs a primary network with a fallback from the next slot. preloadAds() prepares both networks
 * of the current slot, and showAd() shows the primary if it is ready or else calls the fallback.
 * showAd() then advances the counter and records the interstitial time through AppSettings, so a
 * preload should run before the show that uses the same counter value.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.admob.AdmobBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.dallalin.bookreader.ad.providers.duapps.DuappsBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.dallalin.bookreader.app.App;
import com.dallalin.bookreader.common.core.config.AppSettings;

public enum BackForeProviderWrapper {
    INSTANCE;

    public void preloadAds(Activity activityContext) {
        if (!AdSwitch.isEnabled())
            return;
        // The counter is read but not changed here, so repeated preloads keep targeting the same
        // slot until showAd() advances it.
        int rotation = AdPrefs.get(AdPrefKeys.backForeRotation, 0);
        int slot = rotation % 5;
        // Each slot loads its own network plus the next slot's network, which is the fallback
        // showAd() uses; slot 4 wraps to slot 0's network. A negative stored value would give a
        // negative remainder that matches no case.
        switch (slot) {
            case 0:
                FBBackForeAdProvider.INSTANCE.reload();
                IronSourceReaderInterstitialAdProvider.INSTANCE.prepare(activityContext);
                break;
            case 1:
                IronSourceReaderInterstitialAdProvider.INSTANCE.prepare(activityContext);
                AdmobBackForeAdProvider.INSTANCE.load();
                break;
            case 2:
                AdmobBackForeAdProvider.INSTANCE.load();
                AppLovinInterstitialProvider.INSTANCE.load();
                break;
            case 3:
                AppLovinInterstitialProvider.INSTANCE.load();
                DuappsBackForeAdProvider.INSTANCE.loadAd();
                break;
            case 4:
                DuappsBackForeAdProvider.INSTANCE.loadAd();
                FBBackForeAdProvider.INSTANCE.reload();
                break;
        }
    }

    public void showAd(Activity activityContext) {
        if (!AdSwitch.isEnabled())
            return;
        // Worked example: a stored value of 7 gives slot 2, so AdMob is shown if loaded and
        // AppLovin otherwise, and 8 is stored afterwards, which selects slot 3 next time.
        int rotation = AdPrefs.get(AdPrefKeys.backForeRotation, 0);
        int slot = rotation % 5;

        // The fallback call runs without its own readiness check, so when neither network has an
        // ad the fallback provider decides what happens.
        switch (slot) {
            case 0:
                if (FBBackForeAdProvider.INSTANCE.isReady()) {
                    FBBackForeAdProvider.INSTANCE.displayOrLoad(false);
                } else {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.show();
                }
                break;
            case 1:
                if (IronSourceReaderInterstitialAdProvider.INSTANCE.isReady()) {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.show();
                } else {
                    AdmobBackForeAdProvider.INSTANCE.showAd(false);
                }
                break;
            case 2:
                if (AdmobBackForeAdProvider.INSTANCE.isAdLoaded()) {
                    AdmobBackForeAdProvider.INSTANCE.showAd(false);
                } else {
                    AppLovinInterstitialProvider.INSTANCE.show(activityContext);
                }
                break;
            case 3:
                if (AppLovinInterstitialProvider.INSTANCE.isReady()) {
                    AppLovinInterstitialProvider.INSTANCE.show(activityContext);
                } else {
                    DuappsBackForeAdProvider.INSTANCE.showAd();
                }
                break;
            case 4:
                if (DuappsBackForeAdProvider.INSTANCE.isReady()) {
                    DuappsBackForeAdProvider.INSTANCE.showAd();
                } else {
                    FBBackForeAdProvider.INSTANCE.displayOrLoad(false);
                }
                break;
        }

        // The counter moves and the interstitial time is recorded whether or not any ad was
        // actually displayed.
        advanceRotation(rotation);
        finishAdSession();
    }

    /**
     * Always sets the shared App.adJustShown flag; the interstitial time is recorded only when
     * recordTime is true.
     */
    public void markShown(boolean recordTime) {
        App.adJustShown = true;
        if (recordTime) {
            finishAdSession();
        }
    }

    public void markShown() {
        markShown(true);
    }

    /**
     * Also called by ReaderAdWrapper after its own shows, so both wrappers record the same
     * interstitial time.
     */
    public void finishAdSession() {
        AppSettings.getInstance().recordInterstitialTime();
    }

    /**
     * Stores rotation plus one as an int, so showAd() passes the value it read rather than reading
     * the preference again.
     */
    private void advanceRotation(int rotation) {
        AdPrefs.put(AdPrefKeys.backForeRotation, rotation + 1);
    }
}
