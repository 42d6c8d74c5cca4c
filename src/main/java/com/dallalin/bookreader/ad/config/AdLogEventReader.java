/*
 * Enum singleton that writes each reader ad event as a debug line under one shared tag, so a whole
 * show sequence can be filtered together; it keeps no state and each method only formats its
 * argument.
 */
package com.dallalin.bookreader.ad.config;

import com.dallalin.bookreader.base.klog.KLog;

/**
 * Logs the reader ad events: which network showed, which mediation adapter served, the kind picked
 * by the rotation and whether the show succeeded.
 */
public enum AdLogEventReader {

    INSTANCE;

    private static final String TAG = "ReaderAd";

    public void logAdShow(String network) {
        KLog.d(TAG, "ad show: " + network);
    }

    public void logMediationAdapter(String adapterClassName) {
        KLog.d(TAG, "mediation adapter: " + adapterClassName);
    }

    public void logShowType(String type) {
        KLog.d(TAG, "show type: " + type);
    }

    public void logResult(boolean success) {
        KLog.d(TAG, "show result: " + success);
    }
}
