/*
 * Wraps one NativeAdAdapter for the reader's native ad slot. It is created on the first load() and
 * reused by later loads. isAdLoaded(), showAd() and destroy() check the adapter for null, so
 * before load() runs they return false or do nothing.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapter.NativeAdAdapter;

public enum AdmobReaderAdProvider {

  INSTANCE;

  private static final String     TAG = "AdmobNativeAdAdapter";
  private              NativeAdAdapter adapter;

  public void load() {

    if (adapter == null) {
      adapter = new NativeAdAdapter();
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
    if (adapter != null) {
      adapter.show(context, adplaceholder, View.INVISIBLE, reload);
    }
  }

  public void destroy() {
    if (adapter != null) {
      adapter.destroy();
    }
  }
}
