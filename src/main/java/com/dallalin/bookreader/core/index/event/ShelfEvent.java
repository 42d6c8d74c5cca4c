/*
 * Event carrying a list of domain SearchResult entries; code starts at -1000 until set.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.SearchResult;

import java.util.List;

public class ShelfEvent extends Event {
    public List<SearchResult> results;
    public int code = -1000;
}
