/*
 * Requests and shows MoPub rewarded videos through the static MoPubRewardedVideos API, so the enum
 * keeps no state of its own. loadAd() does nothing until the MoPub SDK is initialized; then it
 * starts a load and registers a listener that only logs each event. isReady() and show() query and
 * play with the same ad unit id that loadAd() uses. show() returns nothing, so a caller that needs
 * to know whether a video played must check isReady() first. onPause and onResume forward activity
 * lifecycle events to MoPub.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dallalin.bookreader.base.klog.KLog;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public enum MopubReaderRewardedVideoAdProvider {

    INSTANCE;

    public void loadAd() {
        if (!MoPub.isSdkInitialized()) {
            return;
        }
        KLog.d("reader_ad", "[MOPUB LOG] video load start");
        MoPubRewardedVideos.loadRewardedVideo("");
        // Each loadAd() call installs a fresh listener through this setter.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {

            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoLoadSuccess");
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoLoadFailure");
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoStarted");

            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoPlaybackError");

            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoClicked");

            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoClosed");

            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                KLog.d("reader_ad", "[MOPUB LOG] onRewardedVideoCompleted");

            }
        });
    }

    public boolean isReady() {
        return MoPubRewardedVideos.hasRewardedVideo("");
    }

    /**
     * Unlike the other providers' show(), this one gives no result, and a call made while not
     * ready only logs.
     */
    public void show() {
        if (isReady()) {
            KLog.d("reader_ad", "[MOPUB LOG] show ad");
            MoPubRewardedVideos.showRewardedVideo("");
        } else {
            KLog.d("reader_ad", "[MOPUB LOG] ad is not ready");
        }

    }


    public void onPause(Activity activity) {
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }
}
