// Stand-in for the AppLovin SDK type com.applovin.sdk.AppLovinAdService. No network: a load succeeds at once
// (adReceived).
package com.applovin.sdk;

public class AppLovinAdService {

    /**
     * The size is ignored.
     */
    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        if (listener != null) {
            listener.adReceived(new AppLovinAd() {
            });
        }
    }
}
