/*
 * Ads are on exactly while Subscription reports no subscription; this is re-read on every call, so
 * a change applies at the next check.
 */
package com.dallalin.bookreader.ad;

import com.dallalin.googleplay.Subscription;

/**
 * The one switch every ad wrapper and provider asks before loading or showing. A subscription
 * turns ads off.
 */
public class AdSwitch {

    public static boolean isEnabled() {
        return !Subscription.getInstance().isSubscribed();
    }
}
