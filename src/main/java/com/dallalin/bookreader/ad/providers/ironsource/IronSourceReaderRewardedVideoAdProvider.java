/*
 * Wraps the IronSource rewarded-video unit as a single enum instance. initialize() registers a
 * listener that only logs each callback and starts the SDK for rewarded video, and show() plays a
 * video when IronSource reports one available. onResume and onPause forward the activity lifecycle
 * to IronSource. Nothing here requests a load, so readiness is whatever isRewardedVideoAvailable()
 * returns. The initialized flag guards the listener registration and init call, and reset() clears
 * it so that the next initialize() runs both again.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.base.klog.KLog;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public enum IronSourceReaderRewardedVideoAdProvider {

    INSTANCE;

    /**
     * Guards initialize(); reset() is the only place that sets it back to false.
     */
    private boolean initialized = false;

    public void initialize(Activity activity) {
        if (!initialized) {
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {

                @Override
                public void onRewardedVideoAdOpened() {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdOpened ");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdClosed ");
                }

                // Availability changes are only logged, so callers learn of them by polling
                // isReady().
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAvailabilityChanged " + available);
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdStarted ");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdEnded ");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdRewarded " + placement);
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdShowFailed " + error.toString());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    KLog.d("reader_ad", "[IronSource LOG] onRewardedVideoAdClicked " + placement);
                }
            });
            IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);
            initialized = true;
        }
    }


    public boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Returns true when showRewardedVideo was called and false when no video was available, and
     * logs either case.
     */
    public boolean show() {
        if (isReady()) {
            KLog.d("reader_ad", "[IronSource LOG] show ad");
            IronSource.showRewardedVideo("DefaultRewardedVideo");
            return true;
        } else {
            KLog.d("reader_ad", "[IronSource LOG] ad is not ready");

        }
        return false;
    }


    /**
     * Each of these forwards the matching activity lifecycle event to IronSource.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * Clears only the flag, so the next initialize() sets the listener and calls IronSource.init
     * again.
     */
    public void reset(Activity activity) {
        initialized = false;
    }
}
