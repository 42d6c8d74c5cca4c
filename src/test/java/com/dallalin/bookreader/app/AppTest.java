/*
 * Drives an activity through background and foreground cycles to check the back/fore ad shown on
 * return, reading its effect from the stored backForeRotation. App.adJustShown is static state
 * that spans these cycles. When it is set, the next return skips the ad and clears the flag.
 */
package com.dallalin.bookreader.app;

import android.app.Activity;

import com.dallalin.bookreader.ad.config.AdPrefKeys;
import com.dallalin.bookreader.ad.config.AdPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Each show of the back/fore ad moves its rotation on by one. A return that follows an ad just
     * shown is skipped once.
     */
    @Test
    public void returnFromBackgroundShowsBackForeAdUnlessAnAdWasJustShown() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The stored rotation is taken as a baseline because it may already be nonzero, so the
        // later checks compare against it rather than against 0.
        int rotation = AdPrefs.get(AdPrefKeys.backForeRotation, 0);

        App.adJustShown = true;
        controller.pause().stop().restart().resume();
        assertEquals(rotation, AdPrefs.get(AdPrefKeys.backForeRotation, 0));
        assertFalse(App.adJustShown);

        // With the flag now cleared, this return shows the ad and the rotation moves on by exactly
        // one.
        controller.pause().stop().restart().resume();
        assertEquals(rotation + 1, AdPrefs.get(AdPrefKeys.backForeRotation, 0));
        controller.pause().stop().destroy();
    }
}
