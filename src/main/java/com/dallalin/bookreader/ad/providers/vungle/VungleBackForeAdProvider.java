/*
 * Keeps one Vungle ad placement loaded and plays it on request, from a single enum instance.
 * load() starts the SDK on first use through initSdk(), whose success callback calls load() again,
 * so the ad request is only made once the SDK reports it is initialized. show() plays only when
 * isAdReady() says the placement can play, and otherwise just logs. Every callback here only
 * writes to the reader_ad log, so callers learn of load or play outcomes only by polling
 * isAdReady().
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleBackForeAdProvider {
    INSTANCE;

    public void load() {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            // An ad that is already playable is not requested again, so repeated load() calls
            // before show() do not issue extra requests.
            if (isAdReady()) {
                KLog.d("reader_ad", "[VUNGLE LOG] load ad is ready");
                return;
            }
            Vungle.loadAd("", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load success " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    KLog.d("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
                }
            });
        } else {
            initSdk();
        }
    }

    public boolean isAdReady() {
        return Vungle.canPlayAd("");
    }

    /**
     * Nothing is reported back to the caller: a missing ad only produces a log line, and play
     * events are logged without further action.
     */
    public void show() {
        if (isAdReady()) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("", null, new PlayAdCallback() {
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
    }

    /**
     * A failed init is only logged and nothing retries it here; the next load() call starts init
     * again because Vungle.isInitialized() is still false.
     */
    private void initSdk() {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // Re-entering load() now takes the initialized branch and issues the actual ad
                // request.
                load();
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
