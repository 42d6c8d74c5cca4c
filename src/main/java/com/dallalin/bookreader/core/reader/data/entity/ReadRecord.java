/*
 * Holds where a book was left as a chapter index plus a character offset, keyed by book id.
 */
package com.dallalin.bookreader.core.reader.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Where a book was left: the chapter's index in its chapter list and the character offset of the
 * page shown in it. Kept by ReadTheme, one row per book.
 */
@DatabaseTable(tableName = "read_record")
public class ReadRecord {
    /**
     * The book id is the primary key, so the table holds at most one record per book.
     */
    @DatabaseField(columnName = "book_id", id = true)
    public String bookId;
    @DatabaseField(columnName = "chapter")
    public int chapter;
    @DatabaseField(columnName = "position")
    public int position;

    public ReadRecord() {
    }

    public ReadRecord(String bookId, int chapter, int position) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.position = position;
    }
}
