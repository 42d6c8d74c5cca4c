package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapter.MediationAdapter;

public enum MediationReaderHalfAdProvider {

  INSTANCE;

  private MediationAdapter adapter;

  public void load() {
    // Each load() starts from a new adapter; the previous one is destroyed first, and destroy()
    // reaches the latest one.
    if (adapter != null) {
      adapter.destroy();
    }
    adapter = new MediationAdapter();
    adapter.load("ca-app-pub-0000000000000000/0000000002");
  }

  public boolean isAdLoaded() {
    if (adapter != null) {
      return adapter.isLoaded();
    }
    return false;
  }

  public void showAd(Context context, FrameLayout adplaceholder, boolean reload, int topMargin) {
    // The placeholder is left untouched until an ad is ready.
    if (!isAdLoaded()) {
      return;
    }
    // Only show when the ad would start in the upper part of the screen
    float maxTopMargin = context.getResources().getDisplayMetrics().heightPixels / 2.5f;
    // For example, with heightPixels 1920 the cutoff is 768, so a topMargin of 800 shows nothing.
    if (topMargin > maxTopMargin) {
      return;
    }
    adapter.show(context, adplaceholder, View.INVISIBLE, reload);

    if (adplaceholder == null) {
      return;
    }

    // The adapter's view is taken as the first child. It is pinned to the top at topMargin below
    // the placeholder's edge.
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
