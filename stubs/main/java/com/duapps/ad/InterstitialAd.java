// Stand-in for the DU Ad Platform SDK class com.duapps.ad.InterstitialAd. No network: a load succeeds at once
// (onAdReceive); a show reports onAdPresent, then onAdDismissed.
package com.duapps.ad;

import android.content.Context;

public class InterstitialAd {

    public enum Type {
        SCREEN
    }

    private InterstitialListener listener;
    private boolean received;

    /**
     * The arguments are ignored; the SDK builds the ad for this placement.
     */
    public InterstitialAd(Context context, int placementId, Type type) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        received = true;
        if (listener != null) {
            listener.onAdReceive();
        }
    }

    /**
     * Shows a received ad once; nothing happens without one.
     */
    public void show() {
        if (!received) {
            return;
        }
        received = false;
        if (listener != null) {
            listener.onAdPresent();
            listener.onAdDismissed();
        }
    }

    public void destroy() {
        received = false;
        listener = null;
    }
}
