/*
 * Holds at most one MoPub interstitial. loadAd() builds and loads a new one when the SDK is
 * initialized and nothing is ready, show() displays the ready ad and drops the reference, and
 * destroy() releases whatever is held. The interstitialAd field is the shared state. Once show()
 * clears it, isReady() reports false until loadAd() runs again, and the dismissed callback
 * destroys the instance that was shown. The lifecycle methods forward pause, resume and stop to
 * MoPub.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public enum MopubReaderInterstitialAdProvider {


    INSTANCE;

    /**
     * Null before the first load, after show() and after destroy(); otherwise it holds the last ad
     * built by loadAd(), whether or not it has loaded.
     */
    private MoPubInterstitial interstitialAd;

    public void loadAd(Activity activity) {
        // Returns without loading while the MoPub SDK is not initialized; initializing it is left
        // to other code.
        if (!MoPub.isSdkInitialized()) {
            return;
        }
        // A ready ad is kept rather than replaced, so repeated calls do not throw away a filled
        // ad.
        if (isReady()) {
            return;
        }
        // One still loading, or failed, is released before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new MoPubInterstitial(activity, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        // Set before load() so that load results reach this listener.
        interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

                KLog.d("reader_ad", "[MOPUB LOG] onInterstitialLoaded");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                KLog.d("reader_ad", "[MOPUB LOG] onInterstitialFailed" + interstitial.toString() + " === " + errorCode);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                KLog.d("reader_ad", "[MOPUB LOG] onInterstitialShown");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                KLog.d("reader_ad", "[MOPUB LOG] onInterstitialClicked");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // The shown ad is destroyed here because show() has already cleared the field, and
                // destroy() can no longer reach it.
                if (interstitial != null) {
                    interstitial.destroy();
                }
                KLog.d("reader_ad", "[MOPUB LOG] onInterstitialDismissed");
            }
        });
        interstitialAd.load();
    }

    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    public boolean show() {
        if (isReady()) {
            KLog.d("reader_ad", "[MOPUB LOG] ad ready");
            interstitialAd.show();
            // Cleared right after show() so that the next loadAd() builds a fresh ad instead of
            // returning early.
            interstitialAd = null;
            return true;
        } else {
            KLog.d("reader_ad", "[MOPUB LOG] ad not ready");
        }

        return false;
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public void onPause(Activity activity) {
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    public void onStop(Activity activity) {
        MoPub.onStop(activity);
    }
}
