/*
 * An event that bundles the book's chapter list, its cache state and its stored reading place for
 * the page loader.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;
import com.dallalin.bookreader.core.reader.data.entity.ReadRecord;

import java.util.List;

/**
 * BookReaderController.loadPageData's answer: code 0 once the book has chapters, with the stored
 * reading place of a shelf book (readRecord, null when there is none).
 */
public class PageLoadState extends Event {
    /**
     * Stays -1 until the chapters are in; only 0 means they can be shown.
     */
    public int code = -1;
    public List<ChapterRecord> chapters;
    public ReadRecord readRecord;
    public boolean allCached;
}
