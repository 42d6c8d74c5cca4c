/*
 * Event carrying a list of domain BookInfo entries with their total and a label; code defaults to
 * -1000.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.BookInfo;

import java.util.List;

public class BookListEvent extends Event {
    public String label;
    public List<BookInfo> books;
    public int total;
    public int code = -1000;
}
