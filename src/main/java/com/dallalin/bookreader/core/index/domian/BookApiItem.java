/*
 * Wraps a BookApiEntity with a flag for display in a source list; the flag is set by the caller,
 * not derived from the entity.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;

/**
 * A book's entry on one channel, flagged when that channel is the one the book reads from.
 */
public class BookApiItem {
    public BookApiEntity bookApiEntity;
    public boolean isCurrentSource;

    public BookApiItem(BookApiEntity bookApiEntity, boolean isCurrentSource) {
        this.bookApiEntity = bookApiEntity;
        this.isCurrentSource = isCurrentSource;
    }
}
