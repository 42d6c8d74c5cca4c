/*
 * Declares the bookshelf's stored settings as keys, each typed through Key.Field: an int for the
 * display mode and a boolean flag.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.base.content.kv.Key;

/**
 * DISPLAY_MODE holds a BookshelfDisplayMode value (0, the list, when unset); INIT_INJECT_DATA is
 * set once the first launch has seeded the shelf.
 */
@Key.Scope
public enum BookshelfPreference implements Key {

    @Key.Field(type = int.class)
    DISPLAY_MODE,

    @Key.Field(type = boolean.class)
    INIT_INJECT_DATA,
}
