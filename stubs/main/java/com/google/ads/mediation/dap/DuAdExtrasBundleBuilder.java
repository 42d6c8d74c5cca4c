// Stand-in for the DU Ad Platform mediation extras builder com.google.ads.mediation.dap.DuAdExtrasBundleBuilder.
package com.google.ads.mediation.dap;

import android.os.Bundle;

public class DuAdExtrasBundleBuilder {

    public enum InterstitialAdType {
        SCREEN
    }

    private final Bundle bundle = new Bundle();

    /**
     * The interstitial placement id.
     */
    public DuAdExtrasBundleBuilder setInterstitialPlacementId(int placementId) {
        bundle.putInt("interstitialPlacementId", placementId);
        return this;
    }

    /**
     * The rewarded video placement id.
     */
    public DuAdExtrasBundleBuilder setVideoPlacementId(int placementId) {
        bundle.putInt("videoPlacementId", placementId);
        return this;
    }

    public DuAdExtrasBundleBuilder setInterstitialAdType(InterstitialAdType type) {
        bundle.putString("interstitialAdType", type.name());
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
