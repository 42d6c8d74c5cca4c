/*
 * Checks that the interstitial provider singleton, once prepared on a bare activity, reports
 * ready, shows, and logs each listener callback under the reader_ad tag. The log is read back as
 * soon as show returns, with no looper idling, so the whole sequence is already logged by then,
 * including the reload after close.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IronSourceReaderInterstitialAdProviderTest {

    /**
     * prepare() loads an ad that show() then plays through its listener; closing it loads the
     * next one.
     */
    @Test
    public void prepareThenShowRunsListenerThroughLoadedOpenedClosed() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IronSourceReaderInterstitialAdProvider provider = IronSourceReaderInterstitialAdProvider.INSTANCE;

        provider.prepare(activity);
        assertTrue(provider.isReady());
        assertTrue(provider.show());

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("reader_ad")) {
            // The prefix is stripped so only callback names are compared. The trailing ready entry
            // is the load that the close starts, which is why isReady holds again below.
            events.add(item.msg.replace("[IronSource LOG] ", ""));
        }
        assertEquals(Arrays.asList("onInterstitialAdReady", "show ad", "onInterstitialAdOpened",
                "onInterstitialAdShowSucceeded", "onInterstitialAdClosed", "onInterstitialAdReady"), events);
        assertTrue(provider.isReady());
    }
}
