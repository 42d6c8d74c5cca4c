/*
 * Keeps at most one received DuApps interstitial (ad id 0) in a single shared instance. loadAd
 * builds a new ad and stores it only when the SDK calls onAdReceive, so isReady turns true later
 * and asynchronously. showAd shows that ad once and clears the field, so another loadAd is needed
 * before the next show. A click reports to BackForeProviderWrapper.markShown.
 */
package com.dallalin.bookreader.ad.providers.duapps;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

/**
 * DuApps广告供应商
 */
public enum DuappsBackForeAdProvider {

	INSTANCE;

	private InterstitialAd interstitialAd;

	/**
	 * 加载插屏
	 */
	public void loadAd() {
		final InterstitialAd ad = new InterstitialAd(CommonUtil.context, 0, InterstitialAd.Type.SCREEN);
		ad.setInterstitialListener(new InterstitialListener() {

			@Override
			public void onAdFail(int code) {
				KLog.e("DuappsBackForeAdProvider", "onAdFail code = " + code);
			}

			@Override
			public void onAdReceive() {
				KLog.d("DuappsBackForeAdProvider", "onAdReceive");
                // The ad is stored here rather than when it is created, so isReady stays false
                // until a load has succeeded.
                interstitialAd = ad;
            }

			@Override
			public void onAdDismissed() {
				KLog.d("DuappsBackForeAdProvider", "onAdDismissed");

			}

			@Override
			public void onAdPresent() {
				KLog.d("DuappsBackForeAdProvider", "onAdPresent");

			}

			@Override
			public void onAdClicked() {
				KLog.d("DuappsBackForeAdProvider", "onAdClicked");
				BackForeProviderWrapper.INSTANCE.markShown();
			}
		});
		ad.load();
	}

    /**
	 * 广告已经准备好可以展示了。
     */
	public boolean isReady() {
		return interstitialAd != null;
	}

	/**
	 * 展示广告
	 */
	public void showAd() {
		if(!isReady()) {
			return;
		}

		interstitialAd.show();
		interstitialAd = null;
	}

	/**
	 * 释放内存
	 */
	public void release() {
		if(interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}
}
