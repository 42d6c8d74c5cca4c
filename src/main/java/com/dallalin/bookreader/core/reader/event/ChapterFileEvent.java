/*
 * An event that carries the book and chapter whose file was saved, whether the UI should refresh,
 * and an error code.
 */
package com.dallalin.bookreader.core.reader.event;

import com.dallalin.bookreader.base.notify.Event;

/**
 * Posted by ChapterDownloader once a chapter's file is saved.
 */
public class ChapterFileEvent extends Event {
    public boolean updateUi;
    public String bookId;
    public String chapterId;
    /**
     * The constructor does not set this, so it stays 0 unless a caller assigns it afterwards.
     */
    public int errorCode;

    public ChapterFileEvent(boolean updateUi, String bookId, String chapterId) {
        this.updateUi = updateUi;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }
}
