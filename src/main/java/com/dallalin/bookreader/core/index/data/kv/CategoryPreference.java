/*
 * Declares one stored long key for when the category rows were last fetched.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.base.content.kv.Key;

/**
 * LAST_TIMESTAMP is when the category rows were last fetched (0: never).
 */
@Key.Scope
public enum CategoryPreference implements Key {

    @Key.Field(type = long.class)
    LAST_TIMESTAMP,
}
