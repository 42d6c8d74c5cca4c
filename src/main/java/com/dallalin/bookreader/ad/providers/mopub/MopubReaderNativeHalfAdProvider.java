/*
 * Keeps a single NativeAdLoader for its own native ad unit. The first call to load() or showInto()
 * creates it, and destroy() drops it. After that, the next call builds a new loader, so isReady()
 * reports false until a new load succeeds.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.loaders.NativeAdLoader;

public enum MopubReaderNativeHalfAdProvider {


    INSTANCE;

    private NativeAdLoader nativeAd;

    public void load(Context context) {
        if (nativeAd == null) {
            nativeAd = new NativeAdLoader();
        }
        nativeAd.load("YOUR_MOPUB_NATIVE_HALF_AD_UNIT_ID", context);
    }

    public void showInto(FrameLayout adLay) {
        if (nativeAd == null) {
            nativeAd = new NativeAdLoader();
        }
        nativeAd.showInto(adLay);
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isReady();
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
