/*
 * Event carrying RankingGroup sections in a SparseArray keyed by int, plus a label; code defaults
 * to -1000.
 */
package com.dallalin.bookreader.core.index.event;

import android.util.SparseArray;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.RankingGroup;

public class BookMapEvent extends Event {
    public String label;
    public SparseArray<RankingGroup> sections;
    public int code = -1000;
}
