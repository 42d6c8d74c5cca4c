// Stand-in for the Unity Ads mediation adapter class com.google.ads.mediation.unity.UnityAdapter; the app only names it.
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
