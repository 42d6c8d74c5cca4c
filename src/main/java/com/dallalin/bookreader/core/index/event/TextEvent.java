package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;

public class TextEvent extends Event {
    public String title;
    public String subtitle;
    public String text;
    /**
     * Visible by default while isEnabled starts false; both constructors keep these defaults.
     */
    public boolean isVisible = true;
    public boolean isEnabled;

    public TextEvent() {
    }

    public TextEvent(String text) {
        this.text = text;
    }
}
