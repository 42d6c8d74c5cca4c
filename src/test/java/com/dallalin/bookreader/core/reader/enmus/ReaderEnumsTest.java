/*
 * Plain JUnit checks of the LineSpacing and ScreenOnType enums that the reader settings store and
 * map back from saved numbers.
 */
package com.dallalin.bookreader.core.reader.enmus;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReaderEnumsTest {

    /**
     * The dialog steps the spacing round; an unset (0) or unknown value reads as the medium one.
     */
    @Test
    public void lineSpacingStepsRoundAndUnknownValueIsMedium() {
        assertEquals(LineSpacing.MEDIUM, LineSpacing.next(LineSpacing.SMALL));
        // Stepping past LARGE wraps round to SMALL.
        assertEquals(LineSpacing.SMALL, LineSpacing.next(LineSpacing.LARGE));
        assertEquals(LineSpacing.LARGE, LineSpacing.fromSpacing(LineSpacing.LARGE.spacing));
        // A spacing of 0, as read before any choice is saved, maps to MEDIUM.
        assertEquals(LineSpacing.MEDIUM, LineSpacing.fromSpacing(0f));
    }

    /**
     * BookReaderController keeps the screen on without limit for a negative time, leaves it to
     * the system at zero and times it out otherwise.
     */
    @Test
    public void screenOnTimesMapBackAndUnknownTimeIsSystem() {
        assertTrue(ScreenOnType.ALWAYS.time < 0);
        assertEquals(0, ScreenOnType.SYSTEM.time);
        // Times are in milliseconds: 5 * 60 * 1000 = 300000 maps to FIVE_MIN, and 900000 to
        // FIFTEEN_MIN.
        assertEquals(ScreenOnType.FIVE_MIN, ScreenOnType.fromTime(5 * 60 * 1000));
        assertEquals(ScreenOnType.FIFTEEN_MIN, ScreenOnType.fromTime(15 * 60 * 1000));
        // 1234 ms matches no entry, so it falls back to SYSTEM.
        assertEquals(ScreenOnType.SYSTEM, ScreenOnType.fromTime(1234));
    }
}
