/*
 * Keeps one MoPub banner view. load() starts a request only once the SDK is initialized and no
 * loaded ad is waiting; the banner listener marks the view ready only if it is still the current
 * one, and showInto() hands it to a layout. Unlike NativeAdAdapter, the shown view stays in adView
 * until the next load() or destroy().
 */
package com.dallalin.bookreader.ad.loaders;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Holds one MoPub ad view. showInto() moves the loaded view into the layout, so each loaded ad is
 * shown once.
 */
public class NativeAdLoader {

    private static final String TAG = "NativeAdLoader";

    private MoPubView adView;
    private boolean ready;

    /**
     * Does nothing until the MoPub SDK is initialized. A loaded ad that waits is kept.
     */
    public void load(String adUnitId, Context context) {
        // Both checks return silently: a call before SDK init is dropped, not queued, so the
        // caller has to call load() again later.
        if (!MoPub.isSdkInitialized() || isReady()) {
            return;
        }
        final MoPubView view = new MoPubView(context);
        adView = view;
        ready = false;
        view.setAdUnitId(adUnitId);
        view.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                KLog.d("reader_ad", "[MOPUB LOG] onBannerLoaded");
                // Comparing against the field keeps a banner from an older request from marking
                // the newer view ready.
                ready = adView == view;
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                KLog.d("reader_ad", "[MOPUB LOG] onBannerFailed " + errorCode);
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                KLog.d("reader_ad", "[MOPUB LOG] onBannerClicked");
            }
        });
        view.loadAd();
    }

    public void showInto(FrameLayout adLay) {
        if (adLay == null || !isReady()) {
            return;
        }
        adLay.removeAllViews();
        adLay.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clearing ready keeps the same view from being added again; isReady() stays false until
        // the next load() completes.
        ready = false;
    }

    public boolean isReady() {
        return adView != null && ready;
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        ready = false;
    }
}
