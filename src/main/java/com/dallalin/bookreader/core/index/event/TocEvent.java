/*
 * Event carrying a BookChapters table of contents with a label; code starts at -1000.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.BookChapters;

public class TocEvent extends Event {
    public String label;
    public BookChapters summary;
    public int code = -1000;
}
