package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;

public class TextEvent extends Event {
    public String lastChapter;
    public String updated;
    public String bookId;
    /**
     * isUpdate starts true while isSerial starts false; both constructors keep these defaults.
     */
    public boolean isUpdate = true;
    public boolean isSerial;

    public TextEvent() {
    }

    public TextEvent(String bookId) {
        this.bookId = bookId;
    }
}
