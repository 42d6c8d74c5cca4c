/*
 * Draws distinct random integers from a closed range by shuffling the whole range and taking its
 * head.
 */
package com.dallalin.bookreader.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 随机数工具。
 */
public class RandomUtil {

    /**
     * Returns count distinct random indexes from min to max inclusive, or null when that range
     * holds fewer than count values.
     */
    public static int[] randomIndexes(int min, int max, int count) {
        // For example, with min 2, max 5 and count 3, the four values 2 to 5 are shuffled and the
        // first three are returned; a count of 0 gives an empty array.
        if (max - min + 1 < count) {
            return null;
        }
        List<Integer> all = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = all.get(i);
        }
        return result;
    }
}
