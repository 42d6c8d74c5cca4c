/*
 * Keeps at most one waiting AdMob medium-rectangle view and one on-screen view per adapter. load()
 * starts a request unless a loaded ad is waiting, and the listener sets loaded only for the view
 * that is still current. show() hands the waiting view to the placeholder, destroys the one shown
 * before, and can chain the next load(). destroy() releases both views. load() must run once
 * before show() can display anything, and show() with reload uses the unit id that load()
 * remembered.
 */
package com.dallalin.bookreader.ad.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Holds one AdMob ad view for a reader page. show() moves the loaded view into the placeholder as
 * its only child, so each loaded ad is shown once.
 */
public class NativeAdAdapter {

    private static final String TAG = "NativeAdAdapter";

    private String adUnitId;
    private AdView adView;
    /**
     * The view now sitting in a placeholder, kept only so it can be destroyed when the next ad
     * replaces it or on destroy().
     */
    private AdView shownView;
    private boolean loaded;

    /**
     * A loaded ad that has not been shown yet is kept rather than requested again.
     */
    public void load(String adUnitId) {
        // The id is stored even when the early return follows, so a later show(..., true) reloads
        // with the newest id.
        this.adUnitId = adUnitId;
        if (isLoaded()) {
            return;
        }
        final AdView view = new AdView(CommonUtil.context);
        adView = view;
        // Every request starts as not ready; only this view's listener can set it true.
        loaded = false;
        view.setAdSize(AdSize.MEDIUM_RECTANGLE);
        view.setAdUnitId(adUnitId);
        view.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                KLog.d(TAG, "onAdLoaded");
                // Only the latest request counts.
                loaded = adView == view;
            }

            @Override public void onAdFailedToLoad(int code) {
                KLog.d(TAG, "onAdFailedToLoad : " + code);
            }
        });
        view.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return adView != null && loaded;
    }

    /**
     * With nothing loaded the placeholder gets emptyVisibility. With reload, the next ad is
     * requested for the following show.
     */
    public void show(Context context, FrameLayout adplaceholder, int emptyVisibility, boolean reload) {
        if (adplaceholder != null) {
            if (isLoaded()) {
                adplaceholder.removeAllViews();
                adplaceholder.addView(adView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                adplaceholder.setVisibility(View.VISIBLE);
                // The earlier ad is destroyed only after removeAllViews() has taken it out and the
                // new view has replaced it.
                if (shownView != null) {
                    shownView.destroy();
                }
                shownView = adView;
                // Emptying the waiting slot makes isLoaded() false until a new request finishes,
                // so the same view is never added twice.
                adView = null;
                loaded = false;
            } else {
                adplaceholder.setVisibility(emptyVisibility);
            }
        }
        // adUnitId is null until load() has run once, so a reload before then does nothing.
        if (reload && adUnitId != null) {
            load(adUnitId);
        }
    }

    /**
     * After destroy() the adapter can be used again; the next load() starts from an empty state.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (shownView != null) {
            shownView.destroy();
            shownView = null;
        }
        loaded = false;
    }
}
