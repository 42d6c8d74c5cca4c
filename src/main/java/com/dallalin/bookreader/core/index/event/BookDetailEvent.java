/*
 * Event carrying a chapter's content with a label; code starts at -1000 until the sender sets it.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.ChapterContent;

public class BookDetailEvent extends Event {
    public String label;
    public ChapterContent detail;
    public int code = -1000;
}
