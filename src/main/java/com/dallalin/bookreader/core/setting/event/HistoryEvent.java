/*
 * Event that carries the reading-history rows; items stays null once history is cleared.
 */
package com.dallalin.bookreader.core.setting.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;

import java.util.List;

public class HistoryEvent extends Event {
    public List<BookHistory> items;
}
