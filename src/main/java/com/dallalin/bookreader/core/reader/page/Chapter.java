/*
 * Gives the catalog what it needs from a chapter: its title and whether it is locked.
 */
package com.dallalin.bookreader.core.reader.page;

/**
 * A chapter as the reader's catalog lists it.
 */
public interface Chapter {

    String getTitle();

    boolean isLocked();
}
