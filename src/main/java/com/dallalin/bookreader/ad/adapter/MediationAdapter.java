package com.dallalin.bookreader.ad.adapter;

/**
 * The reader's mediated ad view. AdMob mediation picks the network that serves the ad unit, so
 * loading and showing are those of NativeAdAdapter.
 */
public class MediationAdapter extends NativeAdAdapter {
}
