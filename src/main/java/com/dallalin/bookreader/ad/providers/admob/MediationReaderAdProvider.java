/*
 * Wraps one MediationAdapter for the reader's ad slot. It is created on the first load() and
 * reused for later loads. showAd() forwards to the adapter only after isAdLoaded() reports a
 * loaded ad, which also covers the case where load() has never run.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapter.MediationAdapter;

public enum MediationReaderAdProvider {

  INSTANCE;

  private MediationAdapter adapter;

  public void load() {

    if (adapter == null) {
      adapter = new MediationAdapter();
    }
    adapter.load("ca-app-pub-0000000000000000/0000000001");
  }

  public boolean isAdLoaded() {
    if (adapter != null) {
      return adapter.isLoaded();
    }
    return false;
  }

  public void showAd(Context context, FrameLayout adplaceholder, boolean reload) {
    if (!isAdLoaded()) {
      return;
    }
    adapter.show(context, adplaceholder, View.INVISIBLE, reload);
  }

  public void destroy() {
    if (adapter != null) {
      adapter.destroy();
    }
  }
}
