// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.AdRequest and its Builder.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * The stand-in sends no request, so a request carries nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
