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
public enum FBReaderAdProvider {

    INSTANCE;

    /**
     * Passes the SDK's onAdLoaded and onError on to the caller of loadAd().
     */
    public interface AdListener2 {
        void onAdLoaded(Ad ad);
        void onError(Ad ad, AdError adError);
    }

    private static final String TAG = "FBReaderAdProvider";
    private InterstitialAd interstitialAd;

    /**
     * 加载插屏
     */
    public void loadAd(final AdListener2 listener) {
        // Each call replaces interstitialAd with a new object. Unlike FBBackForeAdProvider,
        // nothing reloads on dismissal, so the caller must call loadAd() again.
        interstitialAd = new InterstitialAd(CommonUtil.context, "866647300364181_867176953644549");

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
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                KLog.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // A null listener is allowed; the load result is then only logged.
                if(listener != null) {
                    listener.onError(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show is left to the caller; loading never displays the ad by itself.
                if(listener != null) {
                    listener.onAdLoaded(ad);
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
        // Same conditions under which showAd() reaches show() and returns true.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * 展示广告
     */
    public boolean showAd() {
        // Returns true only after show() was called, which needs isAdLoaded() true and
        // isAdInvalidated() false. Otherwise it returns false and starts no load.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return false;
            }

            interstitialAd.show();
            return true;
        }
        return false;
    }
}
