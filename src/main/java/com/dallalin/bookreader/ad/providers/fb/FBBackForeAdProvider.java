package com.dallalin.bookreader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

/**
 * 插屏的广告
 */
public enum FBBackForeAdProvider {

    /**
     * Enum singleton; every load replaces the one shared interstitialAd.
     */
    INSTANCE;

    private static final String TAG = "FacebookBackForeAdProvider";
    private InterstitialAd interstitialAd;

    /**
     * Loads without showing on arrival. It runs after each dismissal so a fresh ad is waiting.
     */
    public void reload() {
        loadAd(false);
    }

    /**
     * 加载插屏
     */
    private void loadAd(final boolean displayWhenLoaded) {

        // Every call builds a new object and replaces any earlier one, so isReady() and
        // displayOrLoad() only see the latest load.
        interstitialAd = new InterstitialAd(CommonUtil.context, "");

        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                KLog.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                KLog.d(TAG, "Interstitial ad dismissed.");
                // Starts a background load with displayWhenLoaded false, so the next ad is fetched
                // but waits for displayOrLoad().
                reload();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                KLog.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                if (displayWhenLoaded) {
                    // Passing false means that if the ad still can't be shown, this callback
                    // starts no new load. One showOrLoad() therefore triggers at most one load.
                    displayOrLoad(false);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                BackForeProviderWrapper.INSTANCE.markShown();
                KLog.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                KLog.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * 广告已经准备好可以展示了。
     */
    public boolean isReady() {
        // Requires a non-null ad, isAdLoaded() true and isAdInvalidated() false, the same checks
        // displayOrLoad() uses before calling show().
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * If nothing can be shown now, this loads with displayWhenLoaded true so the ad shows once it
     * arrives.
     */
    public void showOrLoad() {
        displayOrLoad(true);
    }

    /**
     * 展示广告
     */
    public void displayOrLoad(final boolean loadIfNeeded) {
        // With isAdLoaded() true and isAdInvalidated() false, show() is called. With isAdLoaded()
        // true and isAdInvalidated() true, or no ad, or isAdLoaded() false, a load starts only when
        // loadIfNeeded is true.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                if (loadIfNeeded) {
                    loadAd(true);
                }
                return;
            }

            interstitialAd.show();
        } else if (loadIfNeeded) {
            loadAd(true);
        }
    }
}
