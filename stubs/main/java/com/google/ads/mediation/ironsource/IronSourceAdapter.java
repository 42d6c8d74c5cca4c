// Stand-in for the ironSource mediation adapter class com.google.ads.mediation.ironsource.IronSourceAdapter; the app only names it.
package com.google.ads.mediation.ironsource;

public class IronSourceAdapter {
}
