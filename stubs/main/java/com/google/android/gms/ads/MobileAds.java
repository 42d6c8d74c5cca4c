// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Gives a new instance on every call, while the SDK hands back one shared instance.
        return new RewardedVideoAd();
    }
}
