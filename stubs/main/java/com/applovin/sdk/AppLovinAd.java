// Stand-in for the AppLovin SDK interface com.applovin.sdk.AppLovinAd.
package com.applovin.sdk;

public interface AppLovinAd {
}
