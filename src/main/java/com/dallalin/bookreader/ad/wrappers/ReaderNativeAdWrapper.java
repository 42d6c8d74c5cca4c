/*
 * Chooses between a Facebook big native ad and a mediation native ad for the reader, capped by two
 * stored counters. Facebook is used only while adShownCount is below adLimit, and each Facebook
 * show raises the count by one. Both default to 0, so with no limit stored, only mediation is
 * used.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdSwitch;
import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBookReaderBigAdProvider;

public enum ReaderNativeAdWrapper
{

    INSTANCE;

    public void loadAd(Context context, FrameLayout containerView){

        if(!AdSwitch.isEnabled()) return;

        long adLimit = AdPrefs.getLong(AdPrefKeys.adLimit, 0);
        long adShownCount = AdPrefs.getLong(AdPrefKeys.adShownCount, 0);

        // Example: limit 3, count 2 → if a Facebook ad is already loaded the method returns
        // without touching mediation; otherwise Facebook starts loading.
        if(adShownCount < adLimit){
            if(FBBookReaderBigAdProvider.INSTANCE.isAdLoaded()){
                return;
            }
            FBBookReaderBigAdProvider.INSTANCE.load();
        }
        // Mediation is loaded as a backup whenever no Facebook ad was already loaded, including
        // while Facebook is loading.
        MediationReaderAdProvider.INSTANCE.load();
    }


    public void showAd(Context context, FrameLayout frameLayout, boolean reload){

        if(!AdSwitch.isEnabled()) return;

        long adLimit = AdPrefs.getLong(AdPrefKeys.adLimit, 0);
        long adShownCount = AdPrefs.getLong(AdPrefKeys.adShownCount, 0);

        // Example: limit 3, count 2 with a Facebook ad loaded → it is shown and the count becomes
        // 3, so later calls use mediation.
        if(adShownCount < adLimit && FBBookReaderBigAdProvider.INSTANCE.isAdLoaded()){
            FBBookReaderBigAdProvider.INSTANCE.showAd(context, frameLayout, reload);
            AdPrefs.setLong(AdPrefKeys.adShownCount, (adShownCount + 1));
        } else {
            MediationReaderAdProvider.INSTANCE.showAd(context, frameLayout, reload);
        }
    }

    /**
     * Only the mediation provider is released here.
     */
    public void destroy(){
        MediationReaderAdProvider.INSTANCE.destroy();
    }
}
