/*
 * Event that carries the formatted total cache size for display.
 */
package com.dallalin.bookreader.core.setting.event;

import com.dallalin.bookreader.base.notify.Event;

public class CacheSizeEvent extends Event {
    public String size;
}
