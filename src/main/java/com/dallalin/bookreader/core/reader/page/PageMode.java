/*
 * Lists the page-turn animations, which are saved by their position in this list.
 */
package com.dallalin.bookreader.core.reader.page;

/**
 * 翻页模式. Stored by ordinal (ReaderSettings.setPageMode), so the order must stay.
 */
public enum PageMode {
    COVER,
    NONE,
    SIMULATION,
    SLIDE
}
