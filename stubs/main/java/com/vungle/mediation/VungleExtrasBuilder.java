// Stand-in for the Vungle mediation extras builder com.vungle.mediation.VungleExtrasBuilder.
package com.vungle.mediation;

import android.os.Bundle;

public class VungleExtrasBuilder {

    private final Bundle bundle = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        bundle.putStringArray("allPlacements", placements);
    }

    /**
     * Whether the ad plays with sound.
     */
    public VungleExtrasBuilder setSoundEnabled(boolean soundEnabled) {
        bundle.putBoolean("soundEnabled", soundEnabled);
        return this;
    }

    /**
     * The user id passed to the network.
     */
    public VungleExtrasBuilder setUserId(String userId) {
        bundle.putString("userId", userId);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
