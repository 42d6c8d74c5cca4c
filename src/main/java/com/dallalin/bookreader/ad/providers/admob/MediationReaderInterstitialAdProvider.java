/*
 * Loads one mediated interstitial per load() call on the given Activity. Per-network extras pass
 * settings to the AppLovin, DU, IronSource, MoPub and Vungle mediation adapters. Results reach the
 * caller through Callback, and the ad appears only when the caller later calls show(). show() logs
 * the serving mediation adapter through AdLogEventReader before displaying the ad, and returns
 * whether display started. release() clears the held ad, so isAdLoaded() is false until the next
 * load().
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.dap.DuAdAdapter;
import com.google.ads.mediation.dap.DuAdExtrasBundleBuilder;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.util.ConcurrentModificationException;

public enum MediationReaderInterstitialAdProvider {
  INSTANCE;
  private static String TAG = "MediationReaderInterstitialAdProvider";

  private InterstitialAd interstitialAd;

  public void load(Activity activity, Callback callback) {
    // Each call builds a fresh InterstitialAd. A listener from an earlier call stays attached to
    // its own ad and still reports to its own callback.
    interstitialAd = new InterstitialAd(activity);
    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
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
      // A ConcurrentModificationException from building or loading the request is logged and not
      // rethrown, so load() returns normally.
      try {
        // Extras are keyed by adapter class. AppLovin audio is muted, and DU gets an interstitial
        // placement id and the SCREEN type. MoPub gets a privacy icon size of 15, and Vungle gets
        // a placement list with sound off and a user id. IronSource is registered with null
        // extras.
        AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(ApplovinAdapter.class,
                new AppLovinExtras.Builder().setMuteAudio(true).build())
            .addNetworkExtrasBundle(DuAdAdapter.class,
                new DuAdExtrasBundleBuilder().setInterstitialPlacementId(166148)
                    .setInterstitialAdType(DuAdExtrasBundleBuilder.InterstitialAdType.SCREEN)
                    .build())
            .addNetworkExtrasBundle(IronSourceAdapter.class, null)
            .addNetworkExtrasBundle(MoPubAdapter.class,
                new MoPubAdapter.BundleBuilder().setPrivacyIconSize(15).build())
            .addNetworkExtrasBundle(VungleInterstitialAdapter.class,
                new VungleExtrasBuilder(new String[] {"YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID"}).setSoundEnabled(false).setUserId("test_user").build()
            ).build();
        interstitialAd.loadAd(adRequest);
      } catch (ConcurrentModificationException exception) {
        KLog.e(exception);
      }
    }
  }

  public boolean isAdLoaded() {
    return interstitialAd != null && interstitialAd.isLoaded();
  }

  public boolean show() {
    if (isAdLoaded()) {
      // The adapter class name can be null; String.valueOf turns null into the text "null", so the
      // log call always receives a string.
      KLog.d(TAG, "MediationAdapterClassName : " + interstitialAd.getMediationAdapterClassName());
      AdLogEventReader.INSTANCE.logMediationAdapter(String.valueOf(interstitialAd.getMediationAdapterClassName()));
      // If show() throws ConcurrentModificationException, the exception is logged and the method
      // falls through to return false, so the caller treats the ad as not shown.
      try {
        interstitialAd.show();
        return true;
      } catch (ConcurrentModificationException exception) {

        KLog.e(exception);
      }
    }
    return false;
  }

  public void release(Activity activity) {
    // Only drops the reference; the activity argument is not used.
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
