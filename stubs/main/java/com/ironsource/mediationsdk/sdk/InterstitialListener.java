// Stand-in for the ironSource SDK interstitial listener com.ironsource.mediationsdk.sdk.InterstitialListener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface InterstitialListener {

    /**
     * The interstitial is ready.
     */
    void onInterstitialAdReady();

    /**
     * The interstitial failed to load.
     */
    void onInterstitialAdLoadFailed(IronSourceError error);

    /**
     * The interstitial opened.
     */
    void onInterstitialAdOpened();

    /**
     * The interstitial closed.
     */
    void onInterstitialAdClosed();

    /**
     * The interstitial was shown.
     */
    void onInterstitialAdShowSucceeded();

    /**
     * The interstitial failed to show.
     */
    void onInterstitialAdShowFailed(IronSourceError error);

    /**
     * The interstitial was clicked.
     */
    void onInterstitialAdClicked();
}
