// Stand-in for the ironSource SDK rewarded video listener com.ironsource.mediationsdk.d.ab (called under its obfuscated name).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.l;

public interface ab {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(l placement);

    void onRewardedVideoAdShowFailed(b_2 error);

    void onRewardedVideoAdClicked(l placement);
}
