/*
 * Thin static wrappers over android.util.Log that use the tag "KLog" unless a tag is given.
 */
package com.dallalin.bookreader.base.klog;

import android.util.Log;

/**
 * 日志输出。
 */
public class KLog {

    private static final String TAG = "KLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable throwable) {
        // String.valueOf turns a missing message into the text "null"; the throwable is passed
        // along so its stack trace is logged too.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

}
