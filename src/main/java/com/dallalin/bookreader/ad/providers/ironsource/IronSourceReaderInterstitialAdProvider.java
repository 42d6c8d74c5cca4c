/*
 * Wraps the IronSource interstitial unit in a single enum instance. initialize() registers a
 * listener that logs each event and starts the SDK for interstitials, prepare() requests an ad
 * when none is ready, and show() displays one only when the SDK reports it ready. The initialized
 * flag is the only state, and it stops a second listener registration and init call. After each ad
 * closes, the listener requests the next one itself, so prepare() is needed before the first show
 * and after a failed load.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public enum IronSourceReaderInterstitialAdProvider {

    INSTANCE;

    /**
     * Set once initialize() has run; nothing in this enum sets it back to false, so later
     * initialize() calls do nothing.
     */
    private boolean initialized = false;

    public void initialize(Activity activity) {
        if (!initialized) {
            // Registered before init, so it is already in place when prepare() triggers the first
            // load.
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdReady");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    // A failed load is only logged and nothing retries it, so isReady() stays
                    // false until prepare() is called again.
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdLoadFailed: " + error.toString());
                }

                @Override
                public void onInterstitialAdOpened() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdOpened");
                }

                @Override
                public void onInterstitialAdClosed() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdClosed");
                    // Makes the same IronSource.loadInterstitial() call that prepare() makes when no ad is ready.
                    IronSource.loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdShowFailed: " + error.toString());

                }

                @Override
                public void onInterstitialAdClicked() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdClicked");
                }
            });
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            // Set only after both the listener and init are in place.
            initialized = true;
        }
    }

    /**
     * Initializes on first use. If isReady() already reports true, it returns without calling
     * IronSource.loadInterstitial().
     */
    public void prepare(Activity activity) {
        if (!initialized) {
            initialize(activity);
        }
        if (isReady()) {
            return;
        }
        IronSource.loadInterstitial();
    }

    public boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    /**
     * Returns true when showInterstitial was called and false when no ad was ready; a false result
     * starts no load, so loading again is left to prepare().
     */
    public boolean show() {
        if (isReady()) {
            KLog.d("reader_ad", "[IronSource LOG] show ad");
            IronSource.showInterstitial("DefaultInterstitial");
            return true;
        } else {
            KLog.d("reader_ad", "[IronSource LOG] ad is not ready");
            return false;
        }

    }

}
