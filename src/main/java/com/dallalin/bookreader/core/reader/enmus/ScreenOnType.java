/*
 * Lists the screen-on durations, each found again from its stored millisecond value.
 */
package com.dallalin.bookreader.core.reader.enmus;

/**
 * 屏幕常亮: time is how long the reader keeps the screen on, in milliseconds. A negative time keeps
 * it on without limit, zero leaves it to the system timeout.
 */
public enum ScreenOnType {
    ALWAYS(-1),
    SYSTEM(0),
    /**
     * 5 * 60 * 1000 = 300000 ms, and FIFTEEN_MIN below is 900000 ms.
     */
    FIVE_MIN(5 * 60 * 1000),
    FIFTEEN_MIN(15 * 60 * 1000);

    public final int time;

    ScreenOnType(int time) {
        this.time = time;
    }

    /**
     * A time that matches no constant gives SYSTEM.
     */
    public static ScreenOnType fromTime(int time) {
        // Only an exact match counts, so 60000, for example, gives SYSTEM.
        for (ScreenOnType type : values()) {
            if (type.time == time) {
                return type;
            }
        }
        return SYSTEM;
    }
}
