/*
 * Holds a DuApps video ad for placement 166262 in each instance and reports its end to a
 * StartProviderWrapper.ProviderCallback. The caller sets the callback, calls loadAd, checks
 * isReady, then calls showAd, whose result tells whether playback started. onAdEnd forwards
 * onAdClosed to whichever callback is set at that moment. Because this is an ordinary class, not a
 * shared enum, each instance keeps its own ad and callback.
 */
package com.dallalin.bookreader.ad.providers.duapps;

import android.app.Activity;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.klog.KLog;

/**
 * 插屏视频
 */
public class DuappsStartVideoProvider {

    private DuVideoAd videoAd;
    private StartProviderWrapper.ProviderCallback callback;

    public void setCallback(StartProviderWrapper.ProviderCallback callback) {
        this.callback = callback;
    }

    /**
     * 加载视频
     */
    public void loadAd(Activity activity) {
        if (videoAd == null) {
            videoAd = DuVideoAdsManager.getVideoAd(activity, 166262);
            videoAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdEnd(AdResult result) {
                    KLog.d("DuappsStartVideoProvider", "onAdEnd");
                    // The callback may never have been set, or may have been cleared by reset
                    // before the video ended, so it is checked when the event arrives.
                    if(callback != null) {
                        callback.onAdClosed();
                    }
                }

                @Override
                public void onAdStart() {
                    KLog.d("DuappsStartVideoProvider", "onAdStart");
                }

                @Override
                public void onAdError(AdError adError) {
                    KLog.d("DuappsStartVideoProvider", "onAdError : code=" + adError.getErrorCode() + ", msg=" + adError.getErrorMessage());
                }

                @Override
                public void onAdPlayable() {
                    KLog.d("DuappsStartVideoProvider", "onAdPlayable");
                }
            });
        }
        videoAd.load();
    }

    /**
     * 广告已经准备好可以展示了。
     */
    public boolean isReady() {
        return videoAd != null && videoAd.isAdPlayable();
    }

    /**
     * 展示广告
     */
    public boolean showAd(Activity activity) {
        if (activity == null || !isReady()) {
            return false;
        }

        videoAd.playAd(activity);
        // The played ad is dropped, so isReady returns false until a later loadAd builds and loads
        // a fresh one.
        videoAd = null;
        return true;
    }

    public void reset() {
        if (videoAd != null) {
            videoAd = null;
        }

        callback = null;
    }
}
