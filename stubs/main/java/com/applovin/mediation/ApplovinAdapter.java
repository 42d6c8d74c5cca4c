// Stand-in for the AppLovin mediation adapter class com.applovin.mediation.ApplovinAdapter; the app only names it.
package com.applovin.mediation;

public class ApplovinAdapter {
}
