// Stand-in for the MoPub SDK class com.mopub.mobileads.MoPubView. No network: a load succeeds at once
// (onBannerLoaded); the view itself stays empty.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);
    }

    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    /**
     * Ignored, so every unit loads the same banner.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onBannerLoaded(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
