/*
 * Loads and plays the start placement through the Vungle SDK from one enum instance. load()
 * initializes the SDK on first use through initSdk(), and that method's success callback calls
 * load() again to make the request once the SDK is ready. Unlike the other Vungle providers,
 * load() does not skip an already playable ad, so each call sends a new request. show() plays only
 * when isAdReady() reports the placement playable, and every callback only logs.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleStartAdProvider {
    INSTANCE;

    public void load() {
        if (Vungle.isInitialized()) {
            KLog.d("reader_ad", "[VUNGLE LOG] load start");
            // No readiness check precedes this request, so calling load() while an ad is cached
            // still asks the SDK to load the placement again.
            Vungle.loadAd("YOUR_VUNGLE_START_PLACEMENT_ID", new LoadAdCallback() {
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
        return Vungle.canPlayAd("YOUR_VUNGLE_START_PLACEMENT_ID");
    }

    /**
     * Returns nothing, so a caller that needs to know whether an ad played must call isAdReady()
     * first.
     */
    public void show() {
        if (isAdReady()) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_VUNGLE_START_PLACEMENT_ID", null, new PlayAdCallback() {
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
     * Init errors are only logged; because the SDK then still reports uninitialized, the next
     * load() call runs this method again.
     */
    private void initSdk() {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
                // Re-entering load() after init success takes the initialized branch and issues
                // the ad request.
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
