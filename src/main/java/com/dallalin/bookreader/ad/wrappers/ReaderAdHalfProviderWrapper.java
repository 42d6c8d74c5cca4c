/*
 * Chooses which provider fills the half-page ad in the reader. A pair of AdPrefs counters,
 * halfAdShown and halfAdLimit, caps how many times the FB provider is used; below the cap FB is
 * preferred, and at or above it only the mediation provider is loaded or shown. loadHalfAd() and
 * showHalfAd() apply the same cap check, and only showHalfAd() increases the shown count.
 * releaseHalfAd() destroys only the mediation provider.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderHalfAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBookReaderBigAdHalfProvider;

public enum ReaderAdHalfProviderWrapper {
    INSTANCE;

    public void loadHalfAd(
            Context context,
            FrameLayout containerView) {
        if (!AdSwitch.isEnabled())
            return;
        // Both values default to 0, so with no stored limit the FB branch is skipped and only
        // mediation loads.
        long adLimit = AdPrefs.get(AdPrefKeys.halfAdLimit, 0L);
        long adShown = AdPrefs.get(AdPrefKeys.halfAdShown, 0L);
        if (adShown < adLimit) {
            // When the FB ad is already ready the method returns before the mediation load, so no
            // mediation ad is requested in that case.
            if (FBBookReaderBigAdHalfProvider.INSTANCE.isReady())
                return;
            FBBookReaderBigAdHalfProvider.INSTANCE.load();
        }
        MediationReaderHalfAdProvider.INSTANCE.load();
    }

    public void showHalfAd(
            Context context,
            FrameLayout containerView,
            int topMargin,
            boolean reload) {
        if (!AdSwitch.isEnabled())
            return;
        long adLimit = AdPrefs.get(AdPrefKeys.halfAdLimit, 0L);
        long adShown = AdPrefs.get(AdPrefKeys.halfAdShown, 0L);
        // Worked example: a limit of 3 with 2 shown lets FB show if ready and stores 3; the next
        // call fails the check and goes to mediation.
        if (adShown < adLimit) {
            if (FBBookReaderBigAdHalfProvider.INSTANCE.isReady()) {
                FBBookReaderBigAdHalfProvider.INSTANCE.show(context, containerView, reload, topMargin);
                // The count rises only on an FB show, so mediation shows never use up the FB
                // allowance.
                AdPrefs.put(AdPrefKeys.halfAdShown, adShown + 1);
                return;
            }
        }
        // Reached when the cap is used up or FB has no ready ad; the mediation provider is shown
        // without a readiness check here.
        MediationReaderHalfAdProvider.INSTANCE.showAd(context, containerView, reload, topMargin);
    }

    public void releaseHalfAd() {
        MediationReaderHalfAdProvider.INSTANCE.destroy();
    }
}
