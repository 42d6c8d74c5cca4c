// Test-only access to the Subscription stand-in, compiled with the tests alone: the one way to mark
// the user subscribed.
package com.dallalin.googleplay;

public class SubscriptionTestAccess {

    public static void setSubscribed(boolean subscribed) {
        Subscription.getInstance().setSubscribed(subscribed);
    }
}
