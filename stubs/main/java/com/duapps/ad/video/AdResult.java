// Stand-in for the DU Ad Platform SDK class com.duapps.ad.video.AdResult, the outcome of a played video.
package com.duapps.ad.video;

public class AdResult {
}
