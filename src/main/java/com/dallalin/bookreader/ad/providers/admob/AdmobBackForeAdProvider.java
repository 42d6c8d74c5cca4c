/*
 * Keeps one Google Mobile Ads interstitial as an enum singleton built on the application context
 * from CommonUtil. load() prefetches an ad without showing it. loadAndShow() shows a ready ad, or
 * starts a request whose onAdLoaded callback shows the ad once it arrives. Each time an ad closes,
 * the listener calls load() again, so the next ad is fetched ahead of time. All public methods
 * share the single interstitialAd field, which every request replaces.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobBackForeAdProvider {

  INSTANCE;

  private InterstitialAd interstitialAd;

  public void load() {
    requestAd(false);
  }

  /**
   * The listener captures show: when true, the ad is displayed as soon as it loads. Each call
   * discards the previous InterstitialAd together with its listener.
   */
  private void requestAd(final boolean show) {
    interstitialAd = new InterstitialAd(CommonUtil.context);
    interstitialAd.setAdUnitId("");
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        KLog.d("reader_ad", "BackForeAdProvider onAdClosed");

        // Prefetch the next ad as soon as this one is dismissed, so a later showAd finds it
        // already loaded.
        AdmobBackForeAdProvider.this.load();
      }

      @Override public void onAdFailedToLoad(final int errorCode) {
        KLog.d("reader_ad", "BackForeAdProvider onAdFailedToLoad : " + errorCode);
      }

      @Override public void onAdLeftApplication() {
        KLog.d("reader_ad", "BackForeAdProvider onAdLeftApplication");
      }

      @Override public void onAdOpened() {
        KLog.d("reader_ad", "BackForeAdProvider onAdOpened");
      }

      @Override public void onAdLoaded() {
        KLog.d("reader_ad", "BackForeAdProvider onAdLoaded");
        if (show) {
          // reload is false, so this call can only show the ad and cannot start another request
          // from inside the load callback.
          AdmobBackForeAdProvider.this.showAd(false);
        }
      }
    });
    if (!interstitialAd.isLoading()) {
      interstitialAd.loadAd(new AdRequest.Builder().build());
    }
  }

  public boolean isAdLoaded() {
    return interstitialAd != null && interstitialAd.isLoaded();
  }

  public void loadAndShow() {
    showAd(true);
  }

  /**
   * With reload true, a missing or unloaded ad triggers a request that shows itself on load. With
   * reload false, the call shows only an ad that is already loaded and otherwise does nothing.
   */
  public void showAd(boolean reload) {
    if (interstitialAd == null) {
      if (reload) {
        requestAd(true);
      }
      return;
    }

    if (!interstitialAd.isLoaded()) {
      // An ad that is still loading is left alone, so repeated calls do not replace the pending
      // request.
      if (reload && !interstitialAd.isLoading()) {
        requestAd(true);
      }
      return;
    }
    interstitialAd.show();
  }
}
