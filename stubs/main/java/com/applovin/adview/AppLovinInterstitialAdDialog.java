// Stand-in for the AppLovin SDK type com.applovin.adview.AppLovinInterstitialAdDialog. A show reports adDisplayed,
// then adHidden.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {

    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * Nothing is drawn; adHidden comes at once, not when the user closes the ad.
     */
    public void showAndRender(AppLovinAd ad) {
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
            displayListener.adHidden(ad);
        }
    }
}
