package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.BookListResult;

public class FilterEvent extends Event {
    public String label;
    public BookListResult result;
    public int code = -1000;
    public String name;
    public int start;
    public boolean isPress;

    /**
     * label, result and code keep their defaults; only name, isPress and start are set.
     */
    public FilterEvent(String name, boolean isPress, int start) {
        this.name = name;
        this.isPress = isPress;
        this.start = start;
    }

    /**
     * Throws NullPointerException for a null argument; a null this.name gives false.
     */
    public boolean matchesName(String name) {
        return name.equals(this.name);
    }
}
