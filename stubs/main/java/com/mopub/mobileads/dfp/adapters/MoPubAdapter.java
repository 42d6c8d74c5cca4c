// Stand-in for the MoPub mediation adapter com.mopub.mobileads.dfp.adapters.MoPubAdapter and its
// BundleBuilder.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

/**
 * Unlike the real MoPub mediation adapter, this class serves no ads.
 */
public class MoPubAdapter {

    public static final class BundleBuilder {

        private int privacyIconSize;

        public BundleBuilder setPrivacyIconSize(int privacyIconSize) {
            this.privacyIconSize = privacyIconSize;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putInt("privacy_icon_size_dp", privacyIconSize);
            return bundle;
        }
    }
}
