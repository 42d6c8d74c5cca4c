/*
 * Keeps one interstitial as an enum singleton on the application context, gated by
 * AdSwitch.isEnabled(). While the switch is off, requestAd() and showAd() return at once, so
 * nothing is loaded or shown. isAdLoaded() still reports whatever an earlier request left behind.
 * Otherwise, load() prefetches, loadAndShow() shows an ad or requests one that shows itself on
 * load, and each close calls load() to fetch the next ad.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobStartAdProvider {

  INSTANCE;

  private InterstitialAd interstitialAd;

  public void load() {
    requestAd(false);
  }

  private void requestAd(final boolean show) {
    // Checked on every request, including the one made after an ad closes, so turning the switch
    // off also stops the prefetch chain.
    if (!AdSwitch.isEnabled()) {
      return;
    }
    interstitialAd = new InterstitialAd(CommonUtil.context);
    interstitialAd.setAdUnitId("");
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        KLog.d("reader_ad", "BackForeAdProvider onAdClosed");
        // Starts the next prefetch; requestAd checks AdSwitch again before doing anything.
        AdmobStartAdProvider.this.load();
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
          AdmobStartAdProvider.this.showAd(false);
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

  public void showAd(boolean reload) {
    // Checked first, so even an ad that has already loaded is not shown while the switch is off.
    if (!AdSwitch.isEnabled()) {
      return;
    }
    if (interstitialAd == null) {
      if (reload) {
        requestAd(true);
      }
      return;
    }

    if (!interstitialAd.isLoaded()) {
      // A load already in flight is not restarted, so repeated calls keep the same pending
      // request.
      if (reload && !interstitialAd.isLoading()) {
        requestAd(true);
      }
      return;
    }
    interstitialAd.show();
  }
}
