/*
 * Loads AppLovin interstitials through the SDK's ad service and shows one as a dialog. load() asks
 * for the next interstitial and stores it when it is received, isReady() reports whether one is
 * held, and show() renders it and drops the reference. Each received ad is shown at most once, and
 * a second load() before a show replaces the held ad when its result arrives.
 */
package com.dallalin.bookreader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

/**
 * Enum singleton that holds at most one received interstitial, with the same load, show and clear
 * cycle as DuappsBackForeAdProvider.
 */
public enum AppLovinInterstitialProvider {

    INSTANCE;

    private static final String TAG = "AppLovinInterstitialProvider";

    private AppLovinAd loadedAd;

    public void load() {
        AppLovinSdk.getInstance(CommonUtil.context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                KLog.d(TAG, "adReceived");
                // Set only once the ad arrives, so isReady() stays false while loading.
                loadedAd = ad;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // On failure any ad received earlier is kept, so isReady() can still be true.
                KLog.d(TAG, "failedToReceiveAd : " + errorCode);
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Shows nothing without a received ad. A shown ad is dropped, so load() must run before the
     * next show.
     */
    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        // The dialog is built anew for each show with the activity's SDK instance; its display
        // listener only logs.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                KLog.d(TAG, "adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                KLog.d(TAG, "adHidden");
            }
        });
        dialog.showAndRender(loadedAd);
        loadedAd = null;
    }
}
