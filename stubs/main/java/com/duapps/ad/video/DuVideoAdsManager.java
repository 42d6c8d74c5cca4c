// Stand-in for the DU Ad Platform SDK class com.duapps.ad.video.DuVideoAdsManager.
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdsManager {

    public static DuVideoAd getVideoAd(Context context, int placementId) {
        return new DuVideoAd();
    }
}
