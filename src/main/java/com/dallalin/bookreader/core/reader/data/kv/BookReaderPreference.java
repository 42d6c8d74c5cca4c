/*
 * Declares the reader settings as typed keys, each with its value type and default in the
 * Key.Field annotation.
 */
package com.dallalin.bookreader.core.reader.data.kv;

import com.dallalin.bookreader.base.content.kv.Key;

/**
 * The reader's settings. SHARED_READ_BG and SHARED_READ_PAGE_MODE hold an ordinal, -1 until one is
 * chosen; the text size starts at the medium size of the setting dialog (20) and brightness
 * follows the system until the reader sets its own.
 */
@Key.Scope
public enum BookReaderPreference implements Key {

    /**
     * Int keys give their default through doubleValue, which here is -1.
     */
    @Key.Field(type = int.class, doubleValue = -1)
    SHARED_READ_BG,

    @Key.Field(type = int.class, doubleValue = 128)
    SHARED_READ_BRIGHTNESS,

    @Key.Field(type = boolean.class, booleanValue = true)
    SHARED_READ_IS_BRIGHTNESS_AUTO,

    @Key.Field(type = int.class, doubleValue = 20)
    SHARED_READ_TEXT_SIZE,

    /**
     * Line spacing sets no default in its annotation.
     */
    @Key.Field(type = float.class)
    SHARED_READ_LINE_SPACING,

    @Key.Field(type = int.class, doubleValue = -1)
    SHARED_READ_PAGE_MODE,

    @Key.Field(type = boolean.class)
    SHARED_READ_NIGHT_MODE,

    @Key.Field(type = boolean.class)
    SHARED_READ_EYES_PROGUARD,

    @Key.Field(type = boolean.class)
    SHARED_READ_VOLUME_TURN_PAGE,

    @Key.Field(type = boolean.class)
    SHARED_READ_FULL_SCREEN,

    @Key.Field(type = boolean.class)
    SHARED_READ_LANDSCAPE,

    /**
     * A ScreenOnType time; 0, the system timeout, until one is chosen.
     */
    @Key.Field(type = int.class)
    SHARED_READ_WAKE_UP_DURATION_TYPE,

    /**
     * The auto-flip time sets no default in its annotation.
     */
    @Key.Field(type = int.class)
    SHARED_READ_AUTO_FLIP_TIME,
}
