// Stand-in for the DU Ad Platform SDK interface com.duapps.ad.InterstitialListener.
package com.duapps.ad;

public interface InterstitialListener {

    void onAdFail(int code);

    void onAdReceive();

    void onAdDismissed();

    void onAdPresent();

    void onAdClicked();
}
