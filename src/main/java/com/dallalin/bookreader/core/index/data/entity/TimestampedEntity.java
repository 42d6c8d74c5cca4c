/*
 * Stores each searched word as one ORMLite row in search_history, together with the time of its
 * latest search.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A searched word and when it was last searched; RecentDao lists them newest first.
 */
@DatabaseTable(tableName = "search_history")
public class TimestampedEntity {
    /**
     * The word is the primary key, so each word has at most one row.
     */
    @DatabaseField(columnName = "name", id = true)
    public String name;
    @DatabaseField(columnName = "timestamp")
    public long timestamp;

    public TimestampedEntity() {
    }

    public TimestampedEntity(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }
}
