// Stand-in for the DU Ad Platform SDK interface com.duapps.ad.video.DuVideoAdListener.
package com.duapps.ad.video;

import com.duapps.ad.AdError;

public interface DuVideoAdListener {

    void onAdEnd(AdResult result);

    void onAdStart();

    void onAdError(AdError adError);

    void onAdPlayable();
}
