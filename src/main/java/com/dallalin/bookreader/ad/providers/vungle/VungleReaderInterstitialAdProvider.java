/*
 * Loads and plays the reader interstitial placement through the Vungle SDK from one enum instance.
 * load(listener) initializes the SDK first when needed and carries the listener through initSdk(),
 * whose success callback re-enters load(listener) so the ad request is made against a ready SDK.
 * Load success and failure reach the optional listener, while playback events are only logged.
 * show() plays only a placement that isAdReady() reports as playable and returns that readiness.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleReaderInterstitialAdProvider {
    INSTANCE;

    /**
     * Optional callback for the outcome of a Vungle ad request; load() with no argument passes
     * null, and the null checks below then skip every call.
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
                // Returning here sends no callback to the listener, so a caller waiting for
                // onLoaded must also check isAdReady() itself.
                return;
            }
            Vungle.loadAd("YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID", new LoadAdCallback() {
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
            // The listener travels through init so the load result still reaches it after the SDK
            // comes up.
            initSdk(listener);
        }
    }

    public boolean isAdReady() {
        return Vungle.canPlayAd("YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID");
    }

    /**
     * The returned value is the readiness checked before playAd, not whether playback later starts
     * or ends; errors during play are only logged.
     */
    public boolean show() {
        boolean isReady = isAdReady();
        if (isReady) {
            KLog.d("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd("YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID", null, new PlayAdCallback() {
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
     * If init fails the listener hears nothing, because onError only logs; a later load() tries
     * init again since the SDK still reports not initialized.
     */
    private void initSdk(final AdLoadListener listener) {
        KLog.d("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init("YOUR_VUNGLE_APP_ID", CommonUtil.context, new InitCallback() {
            @Override
            public void onSuccess() {
                KLog.d("reader_ad", "[VUNGLE LOG] init success");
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
