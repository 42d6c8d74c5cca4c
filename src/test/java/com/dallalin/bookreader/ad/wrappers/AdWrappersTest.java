/*
 * Tests the ad wrapper singletons that choose which provider shows. It covers the start wrapper's
 * stored pair index, the reader wrapper's rotation between video and interstitial, the native page
 * ad's switch from Facebook to mediation at a shown-count limit, and the subscriber case where
 * every wrapper stays silent. State passes between calls through AdPrefs and the singletons'
 * INSTANCE fields. What was shown is read back from the messages each provider logs to ShadowLog.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;
import com.dallalin.bookreader.ad.providers.fb.FBBookReaderBigAdProvider;
import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.googleplay.SubscriptionTestAccess;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * This is an array so the lambdas handed to setCallback can increment it. JUnit builds a new
     * test object for each method, so every test starts at 0.
     */
    private final int[] callbacks = {0};

    @Before
    public void setUp() {
        // Set before each test so code that reads the shared CommonUtil.context finds the test
        // application.
        CommonUtil.context = RuntimeEnvironment.getApplication();
    }

    /**
     * Index 0 is the AdMob and Unity pair: the AdMob video shows, its close calls the callback and
     * the next start moves to the next pair.
     */
    @Test
    public void startShowsThePairOfTheStoredIndexThenAdvancesItAndCallsBack() {
        StartProviderWrapper.INSTANCE.setCallback(() -> callbacks[0]++);
        StartProviderWrapper.INSTANCE.start(activity);
        assertTrue(StartProviderWrapper.INSTANCE.showAd(activity));
        StartProviderWrapper.INSTANCE.destroy(activity);

        assertEquals(1, callbacks[0]);
        // Index 0 was used for this show, so the stored index is now 1 and the next start takes
        // the next pair.
        assertEquals(1, AdPrefs.getInt(AdPrefKeys.providerIndex, 0));
        assertEquals(1, ShadowLog.getLogsForTag("AdmobStartProvider").stream()
                .filter(item -> item.msg.equals("onRewardedVideoAdClosed")).count());
    }

    @Test
    public void everyFourthRotatingAdIsTheVideoAndTheRotationIsStored() {
        ReaderAdWrapper.INSTANCE.preloadAds(activity);
        // Five shows from a rotation of 0 give video, interstitial, interstitial, interstitial,
        // video. The videos come at positions 0 and 4, the ones divisible by four.
        for (int i = 0; i < 5; i++) {
            assertTrue(ReaderAdWrapper.INSTANCE.showRotatingAd(activity, false));
        }
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReaderAd")) {
            // Only entries ending in " showAd" count, and those whose message contains Video come
            // from the video provider.
            if (item.msg.endsWith(" showAd")) {
                shown.add(item.msg.contains("Video") ? "video" : "interstitial");
            }
        }
        assertEquals(Arrays.asList("video", "interstitial", "interstitial", "interstitial", "video"), shown);
        // The rotation is stored after every show, so it reads 5 after five shows.
        assertEquals(5L, AdPrefs.get(AdPrefKeys.readerAdRotation, 0L));
        ReaderAdWrapper.INSTANCE.destroyAds(activity);
    }

    /**
     * Facebook fills the reader page while its shown count is below the limit, then mediation
     * takes over.
     */
    @Test
    public void readerNativeAdIsFacebookUpToTheLimitThenMediation() {
        // With a limit of 1, the first show uses Facebook and raises the shown count to 1. That
        // reaches the limit, so the second load and show go to mediation.
        AdPrefs.setLong(AdPrefKeys.adLimit, 1);
        FrameLayout page = new FrameLayout(activity);
        ReaderNativeAdWrapper.INSTANCE.loadAd(activity, page);
        ReaderNativeAdWrapper.INSTANCE.showAd(activity, page, false);
        assertTrue(page.getChildAt(0) instanceof AdView);
        assertEquals(1L, AdPrefs.getLong(AdPrefKeys.adShownCount, 0));

        ReaderNativeAdWrapper.INSTANCE.loadAd(activity, page);
        ReaderNativeAdWrapper.INSTANCE.showAd(activity, page, false);
        assertTrue(page.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // Once mediation has taken over, the Facebook provider holds no loaded ad.
        assertFalse(FBBookReaderBigAdProvider.INSTANCE.isAdLoaded());
        ReaderNativeAdWrapper.INSTANCE.destroy();
    }

    /**
     * A subscriber gets no ads: nothing is loaded, shown or counted, so even after the
     * subscription ends the start wrapper has nothing to show.
     */
    @Test
    public void withAdsSwitchedOffNothingLoadsOrShows() {
        SubscriptionTestAccess.setSubscribed(true);
        FrameLayout page = new FrameLayout(activity);
        try {
            StartProviderWrapper.INSTANCE.setCallback(() -> callbacks[0]++);
            StartProviderWrapper.INSTANCE.start(activity);
            assertFalse(StartProviderWrapper.INSTANCE.showAd(activity));
            ReaderAdWrapper.INSTANCE.preloadAds(activity);
            assertFalse(ReaderAdWrapper.INSTANCE.showRotatingAd(activity, false));
            ReaderNativeAdWrapper.INSTANCE.loadAd(activity, page);
            ReaderNativeAdWrapper.INSTANCE.showAd(activity, page, false);
            ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(activity, page);
            ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(activity, page, 0, false);
            BackForeProviderWrapper.INSTANCE.preloadAds(activity);
            BackForeProviderWrapper.INSTANCE.showAd(activity);
        } finally {
            // Reset in finally so a failing assert cannot leave the subscribed state set for later
            // tests in the same process.
            SubscriptionTestAccess.setSubscribed(false);
        }
        assertEquals(0, page.getChildCount());
        // Each counter still reads its default, so no wrapper showed or counted anything while
        // subscribed.
        assertEquals(0, AdPrefs.getInt(AdPrefKeys.providerIndex, 0));
        assertEquals(0L, AdPrefs.get(AdPrefKeys.readerAdRotation, 0L));
        assertEquals(0, AdPrefs.get(AdPrefKeys.backForeRotation, 0));

        assertFalse(StartProviderWrapper.INSTANCE.showAd(activity));
        assertEquals(0, callbacks[0]);
    }
}
