package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.BookListResult2;

import java.util.List;

public class ShelfUpdateEvent extends Event {
    public String label;
    public boolean lastPage;
    /**
     * lastPage and hasMore both default to false; books may be null.
     */
    public boolean hasMore;
    public List<BookListResult2.BookSummary> books;
    public int code = -1000;
}
