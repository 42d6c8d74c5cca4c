/*
 * Picks the reader's rewarded video provider: Unity first, for at most two Unity shows, then the
 * mediation provider. The count lives only in this enum instance, not in preferences, so it starts
 * at 0 again in a new process. Pause, resume and destroy reach only the mediation provider.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderRewardVideoProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityReaderVideoProvider;
import com.dallalin.bookreader.base.klog.KLog;

public enum ReaderVideoAdWrapper
{
    INSTANCE;

    /**
     * Number of Unity shows so far; once it reaches 2, Unity is skipped in both loadAd and showAd.
     */
    int unityShowCount = 0;

    public void loadAd(Activity activity){

        if(!AdSwitch.isEnabled()) return;

        //Unity first
        if(unityShowCount < 2) {
            // Unity is initialized on each load while under the cap; if it is already ready, the
            // mediation load is skipped.
            UnityReaderVideoProvider.INSTANCE.initialize(activity);
            if (UnityReaderVideoProvider.INSTANCE.isReady()) {
                KLog.d("ReaderAd", "UnityReaderVideoProvider isReady = true");
                return;
            }
        }

        MediationReaderRewardVideoProvider.INSTANCE.load(activity);
    }

    public boolean showAd(Activity activity){

        if(!AdSwitch.isEnabled()) return false;

        if(unityShowCount < 2 && UnityReaderVideoProvider.INSTANCE.isReady()) {
            boolean success = UnityReaderVideoProvider.INSTANCE.show(activity);
            KLog.d("ReaderAd", "UnityReaderVideoProvider showAd");
            // Incremented whatever show returns, so a failed Unity show still uses one of the two.
            unityShowCount++;
            AdLogEventReader.INSTANCE.logAdShow("Unity");
            return success;
        }

        // Reached when Unity is capped or not ready.
        if(MediationReaderRewardVideoProvider.INSTANCE.isAdLoaded()){
            boolean success = MediationReaderRewardVideoProvider.INSTANCE.show();
            KLog.d("ReaderAd", "MediationReaderRewardVideoProvider showAd");
            AdLogEventReader.INSTANCE.logAdShow("Mediation");
            return success;
        }

        return false;
    }

    public void pauseAd(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.pause(activity);
    }

    public void resumeAd(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.resume(activity);
    }

    public void destroyAd(Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.destroy(activity);
    }
}
