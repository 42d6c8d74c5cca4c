/*
 * An ORMLite-mapped row for one reading-history entry, with getters that format the name and
 * author for display.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.common.util.StringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One reading-history row, keyed by book id; readTime is the epoch milliseconds of the last read.
 */
@DatabaseTable(tableName = "book_history")
public class BookHistory {
    /**
     * id = true makes the book id the primary key, so a book has at most one history row.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "author")
    public String author;
    @DatabaseField(columnName = "cover")
    public String cover;
    @DatabaseField(columnName = "read_time")
    public long readTime;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public BookHistory() {
    }

    public BookHistory(String id, String name, String author, String cover, long readTime) {
        this.id = id;
        this.name = name;
        this.author = author;
        this.cover = cover;
        this.readTime = readTime;
    }

    public String getName() {
        // The stored name stays raw; only the value shown passes through toDisplayText.
        return StringUtil.toDisplayText(name);
    }

    public String getAuthor() {
        return StringUtil.toDisplayText(author);
    }
}
