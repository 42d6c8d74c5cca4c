package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.BookApiItem;

import java.util.List;

/**
 * Carries a book's entries on each channel; code starts at -1000.
 */
public class CategoryEvent extends Event {
    public String label;
    public List<BookApiItem> items;
    public int code = -1000;
}
