// Stand-in for the Google Play billing subscription (com.dallalin.googleplay.Subscription). No store
// is reachable here: it answers unpaid, and subscribe() starts no purchase and grants nothing.
package com.dallalin.googleplay;

import android.app.Activity;

public class Subscription {

    private static final Subscription INSTANCE = new Subscription();

    /**
     * Only a test sets this, through SubscriptionTestAccess in stubs/test/java.
     */
    private boolean subscribed = false;

    public static Subscription getInstance() {
        return INSTANCE;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Would start the store's purchase flow; the stand-in has no store, so nothing happens.
     */
    public void subscribe(Activity activity) {
    }

    /**
     * The expiry date of the subscription; the stand-in knows none.
     */
    public String getExpireText() {
        return "";
    }

    /**
     * The text describing the active subscription; the stand-in has none.
     */
    public String getSubscribedText() {
        return "";
    }

    void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
