/*
 * Manages a mediated rewarded video with two fields. rewardedAd holds an ad that has finished
 * loading and is ready to show. playingAd holds the ad already handed to show(). load() requests
 * an ad on the Activity with per-network extras, and the listener publishes it to rewardedAd only
 * on onRewardedVideoAdLoaded. show() moves the ad from rewardedAd to playingAd. resume() and
 * pause() forward lifecycle events to IronSource and the playing ad. Closing the video destroys
 * playingAd and starts the next load while the Activity is alive.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;
import android.os.Build;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.dap.DuAdExtrasBundleBuilder;
import com.google.ads.mediation.dap.DuRewardedAdAdapter;
import com.google.ads.mediation.ironsource.IronSourceRewardedAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.ConcurrentModificationException;

public enum MediationReaderRewardVideoProvider {
  INSTANCE;
  private static String TAG = "MediationReaderRewardVideoProvider";
  /**
   * Set only by the load listener, so it stays null while a request is pending or after a failed
   * load. show() and destroy() clear it.
   */
  private        RewardedVideoAd rewardedAd;
  /**
   * The ad that show() handed over. It is destroyed and cleared when the video closes, or in
   * destroy().
   */
  private        RewardedVideoAd playingAd;

  public void load(Activity activity) {
    // The listener captures ad so that the loaded callback can publish this exact instance.
    RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
    ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
      @Override public void onRewardedVideoAdLoaded() {
        KLog.d(TAG, "onRewardedVideoAdLoaded");
        // Publishing the ad only here keeps isAdLoaded() and show() from seeing an ad that has not
        // finished loading.
        rewardedAd = ad;
      }

      @Override public void onRewardedVideoAdOpened() {
        KLog.d(TAG, "onRewardedVideoAdOpened");
      }

      @Override public void onRewardedVideoStarted() {
        KLog.d(TAG, "onRewardedVideoStarted");
      }

      @Override public void onRewardedVideoAdClosed() {
        KLog.d(TAG, "onRewardedVideoAdClosed");
        if (activity == null) {
          return;
        }
        // The played ad is destroyed before any new request, so playingAd never holds a finished
        // video when the next show() runs.
        if (playingAd != null) {
          playingAd.destroy(activity);
          playingAd = null;
        }
        // A finishing Activity gets no new request, because the ad would outlive its screen.
        if (activity.isFinishing()) {
          return;
        }
        // Activity.isDestroyed() exists only from API 17, so older devices rely on the
        // isFinishing() check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          if (activity.isDestroyed()) {
            return;
          }
        }
        // Each close therefore starts the next prefetch, keeping an ad ready for the following
        // show().
        load(activity);
      }

      @Override public void onRewarded(RewardItem rewardItem) {
        KLog.d(TAG, "onRewarded");
      }

      @Override public void onRewardedVideoAdLeftApplication() {
        KLog.d(TAG, "onRewardedVideoAdLeftApplication");
      }

      // A failed load leaves rewardedAd unchanged and does not retry; the next attempt needs
      // another load() call.
      @Override public void onRewardedVideoAdFailedToLoad(int code) {
        KLog.d(TAG, "onRewardedVideoAdFailedToLoad: " + code);

      }

      @Override public void onRewardedVideoCompleted() {
        KLog.d(TAG, "onRewardedVideoCompleted");
      }
    });
    try {
      // Extras are keyed by adapter class. AppLovin audio is muted, DU gets a video placement id,
      // and Vungle gets a placement list with sound off. IronSource and Unity are registered with
      // null extras.
      ad.loadAd("ca-app-pub-0000000000000000/0000000004", new AdRequest.Builder()
          .addNetworkExtrasBundle(ApplovinAdapter.class,
              new AppLovinExtras.Builder().setMuteAudio(true).build())
          .addNetworkExtrasBundle(DuRewardedAdAdapter.class,
              new DuAdExtrasBundleBuilder().setVideoPlacementId(166259).build())
          .addNetworkExtrasBundle(IronSourceRewardedAdapter.class, null)
          .addNetworkExtrasBundle(UnityAdapter.class, null)
          .addNetworkExtrasBundle(VungleAdapter.class,
              new VungleExtrasBuilder(new String[]{"YOUR_VUNGLE_REWARDED_PLACEMENT_ID"}).setSoundEnabled(false).build()).build());
    } catch (ConcurrentModificationException exception) {
      // The exception is logged and not rethrown, so load() returns normally with no request in
      // flight from this call.
      KLog.e(exception);
    }
  }

  public boolean show() {
    // rewardedAd moves into playingAd whether show() succeeds or throws. A second call then
    // returns false until the next ad loads, and true is returned only when show() did not throw.
    if (isAdLoaded()) {
      AdLogEventReader.INSTANCE.logMediationAdapter(String.valueOf(rewardedAd.getMediationAdapterClassName()));
      KLog.d(TAG, "MediationVideoAdapterClassName : " + rewardedAd.getMediationAdapterClassName());
      try {
        rewardedAd.show();
      } catch (ConcurrentModificationException exception) {
        KLog.e(exception);
        playingAd = rewardedAd;
        rewardedAd = null;
        return false;
      }
      playingAd = rewardedAd;
      rewardedAd = null;
      return true;
    }
    return false;
  }

  public boolean isAdLoaded() {
    return rewardedAd != null && rewardedAd.isLoaded();
  }

  public void resume(Activity context) {
    // IronSource receives the Activity lifecycle directly, and any playing ad is resumed along
    // with it.
    IronSource.onResume(context);
    if (playingAd != null) {
      playingAd.resume(context);
    }
  }

  public void pause(Activity context) {
    // Mirrors resume(): IronSource is paused first, then any playing ad.
    IronSource.onPause(context);
    if (playingAd != null) {
      playingAd.pause(context);
    }
  }

  /**
   * Destroys both the ready ad and the playing ad and clears both fields, so isAdLoaded() and
   * show() return false afterwards.
   */
  public void destroy(Activity activity) {
    if (rewardedAd != null) {
      rewardedAd.destroy(activity);
    }
    rewardedAd = null;

    if (playingAd != null) {
      playingAd.destroy(activity);
    }
    playingAd = null;
  }
}
