/*
 * Creates one interstitial per load() call on the given Activity and reports the result through
 * Callback instead of showing the ad automatically. A caller runs load(), waits for onLoaded() or
 * onFailedToLoad(code), then calls show(), which returns whether an ad was displayed. release()
 * drops the reference, so isAdLoaded() returns false until the next load().
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.klog.KLog;

public enum AdmobReaderInterstitialAdLastProvider {
  INSTANCE;
  private static String TAG = "MediationReaderInterstitialAdProvider";

  private InterstitialAd interstitialAd;

  /**
   * Each call replaces the previous ad and its listener. A null callback is allowed and simply
   * receives no notifications.
   */
  public void load(Activity activity, Callback callback) {
    interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId("");
    interstitialAd.setAdListener(new AdListener() {
      @Override public void onAdClosed() {
        KLog.d(TAG, "Interstitial onAdClosed");
      }

      @Override public void onAdFailedToLoad(final int errorCode) {
        KLog.d(TAG, "Interstitial onAdFailedToLoad : " + errorCode);
        if (callback != null) {
          callback.onFailedToLoad(errorCode);
        }
      }

      @Override public void onAdLeftApplication() {
        KLog.d(TAG, "Interstitial onAdLeftApplication");
      }

      @Override public void onAdOpened() {
        KLog.d(TAG, "Interstitial onAdOpened");
      }

      @Override public void onAdLoaded() {
        KLog.d(TAG, "Interstitial onAdLoaded");
        if (callback != null) {
          callback.onLoaded();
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

  /**
   * Returns false with no side effects when nothing has loaded, so the caller can tell whether
   * anything was shown.
   */
  public boolean show() {
    if (isAdLoaded()) {
      interstitialAd.show();
      return true;
    }
    return false;
  }

  public void release(Activity activity) {
    interstitialAd = null;
  }

  /**
   * Receives load outcomes; code is the error code the SDK passed to onAdFailedToLoad.
   */
  public interface Callback {
    void onLoaded();
    void onFailedToLoad(int code);
  }

}
