// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.InterstitialAd. No network: a load succeeds
// at once (onAdLoaded); a show reports onInterstitialDisplayed, then onInterstitialDismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad.
     */
    public void a() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /**
     * Whether an ad is loaded.
     */
    public boolean e() {
        return loaded;
    }

    /**
     * Whether the loaded ad has expired; the stand-in's ads never do.
     */
    public boolean b() {
        return false;
    }

    /**
     * Shows the loaded ad once; nothing happens without one.
     */
    public void f() {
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
