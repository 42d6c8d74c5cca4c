/*
 * Enum singleton for the reader page's Facebook 250-high rectangle. load() builds a fresh view
 * through newAdView(), whose listener sets loaded when the ad arrives. showAd() moves that view
 * into the placeholder, forgets it, and can start the next load. newAdView() is shared with the
 * half-page provider, so its listener behaviour applies to both.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * The big ad of a reader page. showAd() moves the loaded view into the placeholder, so each loaded
 * ad is shown once.
 */
public enum FBBookReaderBigAdProvider {

    INSTANCE;

    private static final String TAG = "FBBookReaderBigAdProvider";
    private AdView adView;
    private boolean loaded;

    public void load() {
        adView = newAdView(TAG, "", () -> loaded = true);
        // The reset comes after the view is built and before loadAd() starts the request, so the
        // load callback cannot run before it.
        loaded = false;
        adView.loadAd();
    }

    public boolean isAdLoaded() {
        return adView != null && loaded;
    }

    /**
     * With reload, the next ad is requested for the following show.
     */
    public void showAd(Context context, FrameLayout adplaceholder, boolean reload) {
        if (isAdLoaded() && adplaceholder != null) {
            adplaceholder.removeAllViews();
            adplaceholder.addView(adView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            adView = null;
            loaded = false;
        }
        // Reload runs even when nothing was shown, for example with a null placeholder, and then
        // replaces any waiting view with a new request.
        if (reload) {
            load();
        }
    }

    /**
     * Builds a view whose load result runs onLoaded. A click leaves the app, so it is marked like
     * the other Facebook ads.
     */
    static AdView newAdView(final String tag, String placementId, final Runnable onLoaded) {
        // The size is fixed at the 250-high rectangle; the callers lay the view out with
        // WRAP_CONTENT and do not resize it.
        AdView view = new AdView(CommonUtil.context, placementId, AdSize.RECTANGLE_HEIGHT_250);
        view.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.d(tag, "Big ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                KLog.d(tag, "Big ad is loaded and ready to be displayed!");
                onLoaded.run();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Clicks call BackForeProviderWrapper.markShown() before logging, so the mark is
                // in place as the click takes the user out of the app.
                BackForeProviderWrapper.INSTANCE.markShown();
                KLog.d(tag, "Big ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                KLog.d(tag, "Big ad impression logged!");
            }
        });
        return view;
    }
}
