/*
 * Enum singleton holding one Facebook banner built by FBBookReaderBigAdProvider.newAdView(), whose
 * load callback sets loaded. show() places the banner in the placeholder at the given top margin
 * only when that margin is within the limit below, then forgets the view and can start the next
 * load.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdView;

/**
 * The big ad of a half page. Like MediationReaderHalfAdProvider, it shows only in the upper part of
 * the screen, pinned to the top at topMargin.
 */
public enum FBBookReaderBigAdHalfProvider {

    INSTANCE;

    private static final String TAG = "FBBookReaderBigAdHalfProvider";
    private AdView adView;
    private boolean loaded;

    public void load() {
        adView = FBBookReaderBigAdProvider.newAdView(TAG, "", () -> loaded = true);
        loaded = false;
        adView.loadAd();
    }

    public boolean isReady() {
        return adView != null && loaded;
    }

    /**
     * With reload, the next ad is requested once this one is shown.
     */
    public void show(Context context, FrameLayout adplaceholder, boolean reload, int topMargin) {
        // Unlike showAd() in FBBookReaderBigAdProvider, these early returns also skip the reload,
        // so nothing new is requested until a show succeeds or load() is called.
        if (!isReady() || adplaceholder == null) {
            return;
        }
        // Only show when the ad would start in the upper part of the screen
        float maxTopMargin = context.getResources().getDisplayMetrics().heightPixels / 2.5f;
        // The limit is the screen height divided by 2.5: on a screen 2000 px high it is 800, so a
        // topMargin of 900 shows nothing and the ad stays ready for a later call.
        if (topMargin > maxTopMargin) {
            return;
        }
        adplaceholder.removeAllViews();
        adplaceholder.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        ((FrameLayout.LayoutParams) adView.getLayoutParams()).topMargin = topMargin;
        adView = null;
        loaded = false;
        if (reload) {
            load();
        }
    }
}
