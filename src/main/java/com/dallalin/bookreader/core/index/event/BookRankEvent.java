package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.BookInfo;

import java.util.List;

/**
 * Carries the recommended books; code defaults to -1000.
 */
public class BookRankEvent extends Event {
    public String label;
    public List<BookInfo> books;
    public int code = -1000;
}
