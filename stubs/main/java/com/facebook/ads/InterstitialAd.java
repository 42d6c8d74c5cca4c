// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.InterstitialAd. No network: a load succeeds
// at once (onAdLoaded); a show reports onInterstitialDisplayed, then onInterstitialDismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * The placement id is ignored.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Whether the loaded ad has expired; the stand-in's ads never do.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /**
     * Shows the loaded ad once; nothing happens without one.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
