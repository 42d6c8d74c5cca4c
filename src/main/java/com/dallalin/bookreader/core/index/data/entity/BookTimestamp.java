/*
 * Keeps one ORMLite row per book in book_timestamp, holding a separate last-lookup time for each
 * of the two channels.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Per book, when it was last looked up on each channel (see BookIndexSync).
 */
@DatabaseTable(tableName = "book_timestamp")
public class BookTimestamp {
    @DatabaseField(columnName = "id", generatedId = true)
    public long id;
    @DatabaseField(columnName = "book_id")
    public String bookId;
    @DatabaseField(columnName = "zs_timestamp")
    public long zssqTimestamp;
    @DatabaseField(columnName = "jst_timestamp")
    public long jstTimestamp;

    public BookTimestamp() {
    }

    /**
     * Both timestamps stay 0 until set.
     */
    public BookTimestamp(String bookId) {
        this.bookId = bookId;
    }
}
