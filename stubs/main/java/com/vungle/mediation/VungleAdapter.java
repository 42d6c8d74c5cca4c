// Stand-in for the Vungle mediation adapter class com.vungle.mediation.VungleAdapter; the app only names it.
package com.vungle.mediation;

public class VungleAdapter {
}
