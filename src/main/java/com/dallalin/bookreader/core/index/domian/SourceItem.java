/*
 * Pairs one book source with a flag that says whether it is the current one; the constructor sets
 * both.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.api.BookSourceList;

/**
 * A source of a book, flagged when it is the one the book reads from.
 */
public class SourceItem {
    public BookSourceList.BookSource sourceBean;
    public boolean isCurrentSource;

    public SourceItem(BookSourceList.BookSource sourceBean, boolean isCurrentSource) {
        this.sourceBean = sourceBean;
        this.isCurrentSource = isCurrentSource;
    }
}
