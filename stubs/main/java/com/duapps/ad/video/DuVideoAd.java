// Stand-in for the DU Ad Platform SDK class com.duapps.ad.video.DuVideoAd. No network: a load succeeds at once
// (onAdPlayable); playing reports onAdStart, then onAdEnd.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAd {

    private DuVideoAdListener listener;
    private boolean playable;

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        playable = true;
        if (listener != null) {
            listener.onAdPlayable();
        }
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /**
     * Plays a playable video once; nothing happens without one.
     */
    public void playAd(Context context) {
        if (!playable) {
            return;
        }
        playable = false;
        if (listener != null) {
            listener.onAdStart();
            listener.onAdEnd(new AdResult());
        }
    }
}
