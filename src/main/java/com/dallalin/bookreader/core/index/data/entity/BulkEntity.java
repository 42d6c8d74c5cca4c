/*
 * Stores each hot word as its own ORMLite row in the hot_word table.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A search hot word; the whole table is replaced at once through ReplaceAllDao.
 */
@DatabaseTable(tableName = "hot_word")
public class BulkEntity {
    /**
     * The word itself is the primary key, so each word is stored at most once.
     */
    @DatabaseField(columnName = "name", id = true)
    public String name;

    public BulkEntity() {
    }

    public BulkEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
