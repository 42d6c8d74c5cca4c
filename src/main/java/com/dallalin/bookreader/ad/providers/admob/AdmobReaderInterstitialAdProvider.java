/*
 * Keeps one reader interstitial as an enum singleton on the application context from CommonUtil.
 * load() prefetches an ad. loadAndShow() shows a loaded ad at once, or requests one that displays
 * itself when onAdLoaded fires. Closing the ad does not prefetch another, so the next ad needs a
 * fresh load() or loadAndShow() call. Every request replaces the shared interstitialAd field.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobReaderInterstitialAdProvider {

  INSTANCE;

  private InterstitialAd interstitialAd;

  public void load() {
    requestAd(false);
  }

  /**
   * Replaces interstitialAd with a new instance each time. show is captured so the listener knows
   * whether to display the ad when it arrives.
   */
  private void requestAd(final boolean show) {
    interstitialAd = new InterstitialAd(CommonUtil.context);
    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        KLog.d("reader_ad", "BackForeAdProvider onAdClosed");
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
          // reload is false, so this callback can only show the ad and never starts another
          // request.
          AdmobReaderInterstitialAdProvider.this.showAd(false);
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
   * Example: with reload true and no ad yet, this calls requestAd(true) and the ad shows itself
   * later. With reload false in the same state, the method returns without doing anything.
   */
  public void showAd(boolean reload) {
    if (interstitialAd == null) {
      if (reload) {
        requestAd(true);
      }
      return;
    }

    if (!interstitialAd.isLoaded()) {
      // A pending load is not restarted; the earlier requestAd(true) will show the ad when it
      // finishes.
      if (reload && !interstitialAd.isLoading()) {
        requestAd(true);
      }
      return;
    }
    interstitialAd.show();
  }

}
