package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.SourceItem;

import java.util.List;

/**
 * Carries a labelled list of ranking sources; code defaults to -1000.
 */
public class RankingEvent extends Event {
    public String label;
    public List<SourceItem> rankings;
    public int code = -1000;
}
