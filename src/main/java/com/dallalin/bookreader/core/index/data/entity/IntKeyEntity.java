/*
 * Stores one string value per int key in int_key_entity through ORMLite.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A JSON value stored under an int key; RankingManager keeps a ranking's books here under its
 * rank type.
 */
@DatabaseTable(tableName = "int_key_entity")
public class IntKeyEntity {
    /**
     * The key is supplied by the caller, not generated, so each key has at most one row.
     */
    @DatabaseField(columnName = "id", id = true)
    public int id;
    @DatabaseField(columnName = "value")
    public String value;

    public IntKeyEntity() {
    }

    public IntKeyEntity(int id, String value) {
        this.id = id;
        this.value = value;
    }
}
