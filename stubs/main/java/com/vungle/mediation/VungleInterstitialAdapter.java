// Stand-in for the Vungle mediation adapter class com.vungle.mediation.VungleInterstitialAdapter; the app only names it.
package com.vungle.mediation;

public class VungleInterstitialAdapter {
}
