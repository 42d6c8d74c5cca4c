package com.dallalin.bookreader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

/**
 * Not a singleton; each instance keeps its own ad object and callback.
 */
public class FBStartAdProvider {

    /**
     * Same tag string as FBBackForeAdProvider, so both write under one log tag.
     */
    private static final String TAG = "FacebookBackForeAdProvider";

    private InterstitialAd interstitialAd;
    private StartProviderWrapper.ProviderCallback callback;

    public void setCallback(StartProviderWrapper.ProviderCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载插屏
     */
    public void loadAd() {
        // The ad object is created once per instance and reused. Each loadAd() sets a listener
        // again and calls loadAd() on that same object.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(CommonUtil.context, "866647300364181_867176340311277");
        }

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
                // The field is read at dismissal, so a release() beforehand means nothing fires.
                if (callback != null) {
                    callback.onAdClosed();
                }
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
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * 展示广告
     */
    public boolean showAd() {
        // AdSwitch is checked only here, so loading still happens while it is disabled.
        if (!AdSwitch.isEnabled()) {
            return false;
        }

        // Returns true only once show() was called, which needs isAdLoaded() true and
        // isAdInvalidated() false.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return false;
            }

            interstitialAd.show();
            return true;
        }

        return false;
    }

    public void release() {
        // Clears only the callback; the ad object and its listener stay for reuse by a later
        // loadAd().
        callback = null;
    }
}
