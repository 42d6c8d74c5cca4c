/*
 * Runs a three-step interstitial waterfall for the reader screen. Preload asks the Facebook
 * provider first; if it errors, or has not loaded within 3000 ms, a fallback task starts the
 * mediation provider, which falls back to the MoPub provider the same way. Timeouts are posted on
 * a main-looper handler. Each fallback task carries a cancelled flag, set when it runs or when a
 * new preload or destroy cancels it, so it starts its next step at most once. showAd then picks
 * the first ready provider in the same Facebook, mediation, MoPub order.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBReaderAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.dallalin.bookreader.base.klog.KLog;

import java.lang.ref.SoftReference;

public enum  ReaderInterstitialAdWrapper
{
    INSTANCE;

    /**
     * Bound to the main looper, so the fallback tasks posted with postDelayed run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the task that runs after the Facebook step, which starts mediation;
     * mediationTimeoutTask holds the task that starts MoPub.
     */
    private MediationFallbackTask fbTimeoutTask;
    private MopubFallbackTask mediationTimeoutTask;

    public void preload(Activity activity){

        if(!AdSwitch.isEnabled()) return;

        // A repeated preload first drops the previous chain's timers and marks its tasks
        // cancelled, so only one chain is live at a time.
        cancelPendingLoads();
        //load facebook ad
        loadFbAd(activity);
    }

    private void cancelPendingLoads(){
        handler.removeCallbacksAndMessages(null);

        handler.removeCallbacks(fbTimeoutTask);
        if(fbTimeoutTask != null){
            // The flag matters beyond removing the callback: an error callback still in flight
            // runs the task directly, bypassing the handler, and only this flag stops it.
            fbTimeoutTask.cancelled = true;
        }
        fbTimeoutTask = null;

        handler.removeCallbacks(mediationTimeoutTask);
        if(mediationTimeoutTask != null){
            mediationTimeoutTask.cancelled = true;
        }
        mediationTimeoutTask = null;
    }

    private void loadFbAd(Activity activity){
        // The callbacks keep this load's own task, so a late one from an earlier load finds it
        // cancelled and leaves the new chain alone.
        final MediationFallbackTask timeoutTask = new MediationFallbackTask(activity);
        fbTimeoutTask = timeoutTask;
        FBReaderAdProvider.INSTANCE.loadAd(new FBReaderAdProvider.AdListener2() {
            @Override
            public void onAdLoaded(Ad ad) {
                KLog.d("ReaderAd", "FBReaderAdProvider: onAdLoad");
                // Loading in time removes the timeout, so the mediation step never starts.
                handler.removeCallbacks(timeoutTask);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                KLog.d("ReaderAd", "FBReaderAdProvider: adError");
                // On error the fallback runs at once instead of waiting out the timer; the
                // cancelled check skips it when the timeout already ran it or a later preload or
                // destroy cancelled it.
                handler.removeCallbacks(timeoutTask);
                if(!timeoutTask.cancelled){
                    timeoutTask.run();
                }
            }
        });
        // Example: if Facebook neither loads nor errors within 3000 ms, the task runs and starts
        // mediation; an error arriving afterwards finds cancelled true and does nothing.
        handler.postDelayed(fbTimeoutTask, 3000);
    }

    private void loadMediationAd(Activity activity){
        final MopubFallbackTask timeoutTask = new MopubFallbackTask(activity);
        mediationTimeoutTask = timeoutTask;
        MediationReaderInterstitialAdProvider.INSTANCE.load(activity, new MediationReaderInterstitialAdProvider.Callback() {
            @Override
            public void onLoaded() {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider: onAdLoad");
                handler.removeCallbacks(timeoutTask);
            }

            @Override
            public void onFailedToLoad(int error) {
                KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider : onError = " + error);
                handler.removeCallbacks(timeoutTask);
                if(!timeoutTask.cancelled){
                    timeoutTask.run();
                }
            }
        });
        handler.postDelayed(mediationTimeoutTask, 3000);
    }

    /**
     * Last step of the chain: no timeout or further fallback follows it.
     */
    private void loadMopubAd(Activity activity){
        MopubReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
    }

    /**
     * Returns the chosen provider's show result, or false when ads are switched off or none is
     * ready; the show event is logged whatever show returns.
     */
    public boolean showAd(Activity activity){

        if(!AdSwitch.isEnabled()) return false;

        if(FBReaderAdProvider.INSTANCE.isReady()){
            KLog.d("ReaderAd", "FBReaderAdProvider showAd");
            boolean success = FBReaderAdProvider.INSTANCE.showAd();
            AdLogEventReader.INSTANCE.logAdShow("Facebook");
            return success;
        } else if(MediationReaderInterstitialAdProvider.INSTANCE.isAdLoaded()){
            KLog.d("ReaderAd", "MediationReaderInterstitialAdProvider showAd");
            boolean success = MediationReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.logAdShow("Mediation");
            return success;
        } else if(MopubReaderInterstitialAdProvider.INSTANCE.isReady()){
            KLog.d("ReaderAd", "MopubReaderInterstitialAdProvider showAd");
            boolean success = MopubReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.logAdShow("Mopub");
            return success;
        } else {
            return false;
        }
    }

    public void destroy(Activity activity){
        MediationReaderInterstitialAdProvider.INSTANCE.release(activity);
        MopubReaderInterstitialAdProvider.INSTANCE.destroy();
        cancelPendingLoads();
    }

    /**
     * Runs when the Facebook step times out or errors. The activity is held softly, so a pending
     * task does not keep it alive; if it has been collected, the chain stops here.
     */
    private class MediationFallbackTask implements Runnable{
        private volatile boolean cancelled = false;
        private SoftReference<Activity> activityRef;

        MediationFallbackTask(Activity activity){
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            cancelled = true;
            if(activityRef.get() != null){
                loadMediationAd(activityRef.get());
            }
        }
    }

    /**
     * Same pattern one step later: runs when mediation times out or errors and starts the MoPub
     * load.
     */
    private class MopubFallbackTask implements Runnable{
        private volatile boolean cancelled = false;
        private SoftReference<Activity> activityRef;

        MopubFallbackTask(Activity activity){
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            cancelled = true;
            if(activityRef.get() != null){
                loadMopubAd(activityRef.get());
            }
        }
    }
}
