// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.InterstitialAd. No network: a load
// succeeds at once (onAdLoaded); a show reports onAdOpened, then onAdClosed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * A load finishes within loadAd(), so none is ever pending.
     */
    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads even with no ad unit id set, which the SDK rejects.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Shows a loaded ad once; nothing happens without one.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }

    /**
     * No mediation network serves the stand-in's ads.
     */
    public String getMediationAdapterClassName() {
        return null;
    }
}
