/*
 * Runs the same load-then-show cycle as the back/fore DuApps provider, with placement 166148. Each
 * loadAd creates a fresh interstitial, which is held only after onAdReceive. showAd shows it at
 * most once and then drops it. Clicks go to BackForeProviderWrapper.markShown, the same call the
 * other providers make.
 */
package com.dallalin.bookreader.ad.providers.duapps;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.base.klog.KLog;

public enum DuappsReaderInterstitialAdProvider {

	INSTANCE;

	private InterstitialAd interstitialAd;

	/**
	 * 加载插屏
	 */
	public void loadAd() {
		final InterstitialAd ad = new InterstitialAd(CommonUtil.context, 166148, InterstitialAd.Type.SCREEN);
		ad.setInterstitialListener(new InterstitialListener() {

			@Override
			public void onAdFail(int code) {
				KLog.e(DuappsReaderInterstitialAdProvider.class.getSimpleName(), "onAdFail code = " + code);
			}

			@Override
			public void onAdReceive() {
				KLog.d(DuappsReaderInterstitialAdProvider.class.getSimpleName(), "onAdReceive");
                interstitialAd = ad;
            }

			@Override
			public void onAdDismissed() {
				KLog.d(DuappsReaderInterstitialAdProvider.class.getSimpleName(), "onAdDismissed");

			}

			@Override
			public void onAdPresent() {
				KLog.d(DuappsReaderInterstitialAdProvider.class.getSimpleName(), "onAdPresent");

			}

			@Override
			public void onAdClicked() {
				KLog.d(DuappsReaderInterstitialAdProvider.class.getSimpleName(), "onAdClicked");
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
		// Clearing the field after show makes each loaded ad single-use, and isReady stays false
		// until the next loadAd succeeds.
		interstitialAd = null;
	}

	/**
	 * 释放内存
	 */
	public void release() {
		// Only an ad that has been received and not yet shown is held in the field, so that is the
		// only one destroyed here.
		if(interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}
}
