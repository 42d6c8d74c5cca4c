/*
 * Loads and plays the reader reward video placement through the Vungle SDK, held in one enum
 * instance. load(listener) either requests the ad from an initialized SDK or first runs
 * initSdk(listener), whose success callback calls load(listener) again with the same listener. The
 * listener, when given, hears whether the ad request succeeded or failed; play events go only to
 * the reader_ad log. show() checks isAdReady() before playAd and hands that check back to the
 * caller.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleReaderRewardVideoAdProvider {
    INSTANCE;

    /**
     * Receives the load result for the reward video placement; both methods are skipped when
     * load() was called without a listener.
     */
    public interface AdLoadListener {
        void onLoaded(String placementId);

        void onLoadFailed(String placementId, Throwable throwable);
    }

    public void load() {
        load(null);
    }

    public void load(final AdLoadListener listener) {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            if (isAdReady()) {
                KLog.d("reader_ad", "[VUNGLE LOG] load ad is ready");
                // An already playable video ends the call without any listener callback, so
                // callers should consult isAdReady() as well.
                return;
            }
            Vungle.loadAd("YOUR_VUNGLE_REWARD_VIDEO_PLACEMENT_ID", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load success " + placementId);
                    if (listener != null)
                        listener.onLoaded(placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
                    if (listener != null)
                        listener.onLoadFailed(placementId, throwable);
                }
            });
        } else {
            initSdk(listener);
        }
    }

    public boolean isAdReady() {
        return Vungle.canPlayAd("YOUR_VUNGLE_REWARD_VIDEO_PLACEMENT_ID");
    }

    /**
     * True means playAd was issued because the placement was playable at that moment; the
     * completed and clicked values of onAdEnd are only logged, not returned.
     */
    public boolean show() {
        boolean isReady = isAdReady();
        if (isReady) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_VUNGLE_REWARD_VIDEO_PLACEMENT_ID", null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] ad start " + placementId);
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                    KLog.d("reader_ad", "[VUNGLE LOG] ad end " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] ad error" + throwable.toString());
                }
            });
        } else {
            KLog.d("reader_ad", "[VUNGLE LOG] ad not ready");
        }
        return isReady;
    }

    /**
     * On init failure only a log line is written and the listener is never called; the SDK stays
     * uninitialized, so the next load() starts init again.
     */
    private void initSdk(final AdLoadListener listener) {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // By now Vungle.isInitialized() is true, so this call goes straight to the ad
                // request.
                load(listener);
            }

            @Override
            public void onError(Throwable throwable) {
                KLog.d("reader_ad", "[VUNGLE LOG] init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                KLog.d("reader_ad", "[VUNGLE LOG] init cache" + placementId);
            }
        });
    }
}
