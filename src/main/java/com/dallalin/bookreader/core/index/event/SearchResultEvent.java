package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.BookUpdateNotice;

import java.util.List;

/**
 * Carries update notices; notices stays null until the sender assigns it.
 */
public class SearchResultEvent extends Event {
    public List<BookUpdateNotice> notices;
}
