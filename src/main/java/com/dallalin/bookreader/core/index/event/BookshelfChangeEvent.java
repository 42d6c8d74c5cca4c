/*
 * Carries a change type and a book id; BookshelfFragment ignores events of its own type and
 * reloads the shelf on any other.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;

/**
 * Posted after a shelf book was saved, changed or deleted; eventType is the caller's.
 */
public class BookshelfChangeEvent extends Event {
    public int eventType;
    public String bookId;

    public BookshelfChangeEvent(int eventType, String bookId) {
        this.eventType = eventType;
        this.bookId = bookId;
    }
}
