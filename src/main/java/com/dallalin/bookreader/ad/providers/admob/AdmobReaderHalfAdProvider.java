package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapter.NativeAdAdapter;

public enum AdmobReaderHalfAdProvider {

  INSTANCE;

  private static final String     TAG = "AdmobNativeAdAdapter";
  private              NativeAdAdapter adapter;

  public void load() {

    // Every load() starts from a new adapter; the previous one is destroyed first, and destroy()
    // reaches the latest one.
    if (adapter != null) {
      adapter.destroy();
    }
    adapter = new NativeAdAdapter();
    adapter.load("ca-app-pub-0000000000000000/0000000002");

  }

  public boolean isAdLoaded() {
    if (adapter != null) {
      return adapter.isLoaded();
    }
    return false;
  }

  public void showAd(Context context, FrameLayout adplaceholder, boolean reload, int topMargin) {
    // Only show when the ad would start in the upper part of the screen
    float maxTopMargin = context.getResources().getDisplayMetrics().heightPixels / 2.5f;
    // For example, with heightPixels 2000 the cutoff is 800, so a topMargin of 850 leaves the
    // placeholder untouched.
    if (topMargin > maxTopMargin) {
      return;
    }
    if (adapter != null) {
      adapter.show(context, adplaceholder, View.INVISIBLE, reload);
    }
    if (adplaceholder == null) {
      return;
    }

    // The adapter's ad view is taken as the first child. It is pinned to the top and pushed down
    // by topMargin.
    ViewGroup mediationContentView = (ViewGroup) adplaceholder.getChildAt(0);
    if (mediationContentView == null) {
      return;
    }
    ((FrameLayout.LayoutParams) mediationContentView.getLayoutParams()).gravity = Gravity.TOP;
    ((FrameLayout.LayoutParams) mediationContentView.getLayoutParams()).topMargin = topMargin;
  }

  public void destroy() {
    if (adapter != null) {
      adapter.destroy();
    }
  }
}
