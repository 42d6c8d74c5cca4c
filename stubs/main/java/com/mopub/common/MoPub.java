// Stand-in for the MoPub SDK class com.mopub.common.MoPub.
package com.mopub.common;

import android.app.Activity;

public class MoPub {

    /**
     * The stand-in needs no set-up, so it is always ready.
     */
    public static boolean isSdkInitialized() {
        // The SDK answers false until initializeSdk has finished.
        return true;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
