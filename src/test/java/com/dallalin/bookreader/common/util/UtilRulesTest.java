/*
 * Plain JUnit checks of small utility rules: random index picks, date formatting that falls back
 * to the raw text, and cache expiry.
 */
package com.dallalin.bookreader.common.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilRulesTest {

    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Test
    public void randomIndexesAreDistinctAndInRange() {
        // Repeated 20 times because the picks are random. Sorting lets the three values be checked
        // as strictly increasing, which proves they are distinct, and checked to lie within 0 to
        // 3.
        for (int n = 0; n < 20; n++) {
            int[] indexes = RandomUtil.randomIndexes(0, 3, 3);
            Arrays.sort(indexes);
            assertEquals(3, indexes.length);
            assertTrue(indexes[0] >= 0 && indexes[2] <= 3);
            assertTrue(indexes[0] < indexes[1] && indexes[1] < indexes[2]);
        }
        // Three distinct values cannot come from a range of 0 to 1, so the call answers null.
        assertNull(RandomUtil.randomIndexes(0, 1, 3));
    }

    @Test
    public void formatTimeShowsParsedTimeOrRawText() {
        assertEquals("2019-05-01 08:30", DateFormatter.formatTime("2019-05-01T08:30:00.000Z", ISO));
        // Text that does not fit the ISO pattern comes back exactly as given.
        assertEquals("5/1/2019", DateFormatter.formatTime("5/1/2019", ISO));
        assertNull(DateFormatter.parse("2019/5/1 08:30:00", "M/d/yyyy h:mm:ss aa"));
    }

    @Test
    public void cacheExpiresAfterADay() {
        // A time of 0 is long past, while one minute ago is well within the day.
        assertTrue(TimeUtil.isExpired(0));
        assertFalse(TimeUtil.isExpired(System.currentTimeMillis() - 60_000L));
    }
}
