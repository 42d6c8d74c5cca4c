/*
 * Event carrying RankingDetail book items and a count fixed at construction. items starts as an
 * empty list rather than null, and code starts at -1000.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.RankingDetail;

import java.util.ArrayList;
import java.util.List;

public class ChapterEvent extends Event {
    public String label;
    public List<RankingDetail.RankingBookItem> items = new ArrayList<>();
    public int count;
    public int code = -1000;

    public ChapterEvent(int count) {
        this.count = count;
    }
}
