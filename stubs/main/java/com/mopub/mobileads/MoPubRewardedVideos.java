// Stand-in for the MoPub SDK class com.mopub.mobileads.MoPubRewardedVideos. No network: a load succeeds
// at once (onRewardedVideoLoadSuccess); a show reports started, completed with the reward, then closed.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loadedAdUnits = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        loadedAdUnits.add(adUnitId);
        if (listener != null) {
            listener.onRewardedVideoLoadSuccess(adUnitId);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loadedAdUnits.contains(adUnitId);
    }

    /**
     * Plays the unit's loaded video once; nothing happens without one.
     */
    public static void showRewardedVideo(String adUnitId) {
        if (!loadedAdUnits.remove(adUnitId)) {
            return;
        }
        if (listener != null) {
            listener.onRewardedVideoStarted(adUnitId);
            // The reward here has no label or amount, unlike the SDK's.
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
            listener.onRewardedVideoClosed(adUnitId);
        }
    }
}
