/*
 * Holds one bookmark row; ReadConfig reads and deletes these rows by book id, newest first.
 */
package com.dallalin.bookreader.core.reader.data.entity;

import com.dallalin.bookreader.common.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place marked in a book: the chapter's index and the character offset of the page, with the
 * chapter title, the page's first words and when it was marked. Kept by ReadConfig.
 */
@DatabaseTable(tableName = "bookmark")
public class Bookmark {
    /**
     * Assigned by the database on insert and growing with each row, which lets ReadConfig sort
     * newest first by this column.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public long id;
    @DatabaseField(columnName = "book_id", index = true)
    public String bookId;
    @DatabaseField(columnName = "chapter")
    public int chapter;
    @DatabaseField(columnName = "position")
    public int position;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "content")
    public String content;
    /**
     * Kept as text exactly as the caller passed it; no parsing or format check happens here.
     */
    @DatabaseField(columnName = "date_time")
    public String dateTime;

    /**
     * ORMLite needs a no-argument constructor to build rows from query results.
     */
    public Bookmark() {
    }

    public Bookmark(String bookId, int chapter, int position, String title, String content, String dateTime) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.position = position;
        this.title = title;
        this.content = content;
        this.dateTime = dateTime;
    }

    /**
     * Both getters return display text; the raw stored fields stay unchanged.
     */
    public String getTitle() {
        return StringUtil.toDisplayText(title);
    }

    public String getContent() {
        return StringUtil.toDisplayText(content);
    }
}
