package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.SourceItem;

import java.util.List;

/**
 * Carries a book's sources; code defaults to -1000.
 */
public class RankingEvent extends Event {
    public String label;
    public List<SourceItem> sources;
    public int code = -1000;
}
