/*
 * Event carrying only a list of CollectedBook entries, with no label or code.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;

import java.util.List;

public class BookResultEvent extends Event {
    public List<CollectedBook> books;
}
