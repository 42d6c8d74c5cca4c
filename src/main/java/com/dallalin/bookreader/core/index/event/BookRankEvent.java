package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.BookInfo;

import java.util.List;

/**
 * Carries a labelled list of ranked books; sortOrder defaults to -1000.
 */
public class BookRankEvent extends Event {
    public String label;
    public List<BookInfo> books;
    public int sortOrder = -1000;
}
