/*
 * Event carrying a book's detail together with its CollectedBook record and a label; code starts
 * at -1000 until set.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;

public class BookInfoEvent extends Event {
    public String label;
    public BookDetail book;
    public CollectedBook collectedBook;
    public int code = -1000;

}
