/*
 * Plain value holder for a book id and title, its newest chapter name and a sequence number, all
 * set at construction.
 */
package com.dallalin.bookreader.core.index.domian;

/**
 * A shelf book found to have a new chapter by CollectedBookManager.checkBooksUpdate.
 */
public class BookUpdateNotice {
    public String bookId;
    public String title;
    public String lastChapter;
    public long sequence;

    public BookUpdateNotice(String bookId, String title, String lastChapter, long sequence) {
        this.bookId = bookId;
        this.title = title;
        this.lastChapter = lastChapter;
        this.sequence = sequence;
    }
}
