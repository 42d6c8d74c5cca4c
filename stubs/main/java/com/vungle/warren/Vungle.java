// Stand-in for the Vungle SDK class com.vungle.warren.Vungle. No network: set-up succeeds at once
// (onSuccess), a load succeeds at once (onAdLoad); a play reports onAdStart, then onAdEnd as completed.
package com.vungle.warren;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class Vungle {

    private static boolean initialized;
    private static final Set<String> loadedPlacements = new HashSet<>();

    public static void init(String appId, Context context, InitCallback callback) {
        // The app id and context are ignored.
        initialized = true;
        callback.onSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        loadedPlacements.add(placementId);
        if (callback != null) {
            callback.onAdLoad(placementId);
        }
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    /**
     * Plays the placement's loaded ad once; nothing happens without one.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loadedPlacements.remove(placementId)) {
            return;
        }
        if (callback != null) {
            callback.onAdStart(placementId);
            // Always reports a full view with no click, while the SDK reports what the user did.
            callback.onAdEnd(placementId, true, false);
        }
    }
}
