package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.d.m;
import com.ironsource.mediationsdk.logger.b_2;

/**
 * Enum singleton. The flag is never cleared in this class, so the listener is registered and the
 * SDK is set up once per process.
 */
public enum IronSourceReaderInterstitialAdProvider {

    INSTANCE;

    private boolean initialized = false;

    /**
     * The listener is registered before the app-key call, so it is already in place when that call
     * runs. The flag is set only after both calls return, so an exception leaves it false and the
     * next call retries.
     */
    public void initialize(Activity activity) {
        if (!initialized) {
            IronSource.a(new m() {
                @Override
                public void a() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdReady");
                }

                @Override
                public void a(b_2 error) {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdLoadFailed: " + error.toString());
                }

                @Override
                public void b() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdOpened");
                }

                @Override
                public void c() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdClosed");
                    // Makes the same IronSource.g() call that prepare() makes when no ad is ready.
                    IronSource.g();
                }

                @Override
                public void d() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdShowSucceeded");
                }

                @Override
                public void a_(b_2 error) {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdShowFailed: " + error.toString());

                }

                @Override
                public void e() {
                    KLog.d("reader_ad", "[IronSource LOG] onInterstitialAdClicked");
                }
            });
            IronSource.a(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL);
            initialized = true;
        }
    }

    /**
     * Initializes on first use. If isReady() already reports true, it returns without calling
     * IronSource.g().
     */
    public void prepare(Activity activity) {
        if (!initialized) {
            initialize(activity);
        }
        if (isReady()) {
            return;
        }
        IronSource.g();
    }

    public boolean isReady() {
        return IronSource.i();
    }

    /**
     * Returns true only when isReady() held at the moment of the call.
     */
    public boolean show() {
        if (isReady()) {
            KLog.d("reader_ad", "[IronSource LOG] show ad");
            IronSource.l("DefaultInterstitial");
            return true;
        } else {
            KLog.d("reader_ad", "[IronSource LOG] ad is not ready");
            return false;
        }

    }

}
