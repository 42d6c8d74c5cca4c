package com.dallalin.bookreader.common.util;

/**
 * 缓存时间判断。
 */
public class TimeUtil {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86400000.
     */
    private static final long EXPIRE_TIME = 24 * 60 * 60 * 1000L;

    /**
     * A cached timestamp is expired one day after it was written (0, never written, is expired).
     */
    public static boolean isExpired(long timestamp) {
        // The comparison is strictly greater, so a timestamp exactly one day old is still fresh.
        return System.currentTimeMillis() - timestamp > EXPIRE_TIME;
    }
}
