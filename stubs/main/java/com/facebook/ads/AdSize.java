// Stand-in for the Facebook Audience Network SDK class com.facebook.ads.AdSize.
package com.facebook.ads;

public class AdSize {

    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();

    private AdSize() {
    }
}
