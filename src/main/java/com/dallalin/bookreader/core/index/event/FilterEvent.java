package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.BookListResult;

public class FilterEvent extends Event {
    public String label;
    public BookListResult book;
    public int code = -1000;
    public String name;
    public int count;
    public boolean exact;

    /**
     * label, book and code keep their defaults; only name, exact and count are set.
     */
    public FilterEvent(String name, boolean exact, int count) {
        this.name = name;
        this.exact = exact;
        this.count = count;
    }

    /**
     * Throws NullPointerException for a null argument; a null this.name gives false.
     */
    public boolean matchesName(String name) {
        return name.equals(this.name);
    }
}
