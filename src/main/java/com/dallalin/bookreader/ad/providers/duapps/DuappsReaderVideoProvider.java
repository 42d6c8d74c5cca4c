/*
 * Manages one DuApps video ad for placement 166259 in a single shared instance. loadAd creates and
 * wires the ad only when none is held, then asks the SDK to load it. isReady relies on the SDK's
 * isAdPlayable, so readiness depends on the SDK finishing that load. showAd plays the ad on the
 * given Activity and drops the reference, so the next loadAd fetches a new object. The listener
 * only logs events.
 */
package com.dallalin.bookreader.ad.providers.duapps;

import android.app.Activity;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.dallalin.bookreader.base.klog.KLog;

// 阅读页面的视频
public enum  DuappsReaderVideoProvider {

    INSTANCE;

    private DuVideoAd videoAd;

    /**
     * 加载视频
     */
    public void loadAd(Activity activity) {
        // An existing ad object is reused across repeated loadAd calls, and the Activity passed in
        // is used only when a new object is created.
        if(videoAd == null) {
            videoAd = DuVideoAdsManager.getVideoAd(activity, 166259);
            videoAd.setListener(new DuVideoAdListener() {
                @Override
                public void onAdEnd(AdResult result) {
                    KLog.d(DuappsReaderVideoProvider.class.getSimpleName(), "onAdEnd");
                }

                @Override
                public void onAdStart() {
                    KLog.d(DuappsReaderVideoProvider.class.getSimpleName(), "onAdStart");
                }

                @Override
                public void onAdError(AdError adError) {
                    KLog.d(DuappsReaderVideoProvider.class.getSimpleName(), "onAdError : " + adError);
                }

                @Override
                public void onAdPlayable() {
                    KLog.d(DuappsReaderVideoProvider.class.getSimpleName(), "onAdPlayable");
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
    public void showAd(Activity activity) {
        if(activity == null || !isReady()) {
            return;
        }

        videoAd.playAd(activity);
        videoAd = null;
    }

    public void reset() {
        if(videoAd != null) {
            videoAd = null;
        }
    }
}
