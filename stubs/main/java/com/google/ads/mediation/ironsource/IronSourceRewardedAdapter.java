// Stand-in for the ironSource mediation adapter class com.google.ads.mediation.ironsource.IronSourceRewardedAdapter; the app only names it.
package com.google.ads.mediation.ironsource;

public class IronSourceRewardedAdapter {
}
