/*
 * Event that carries the formatted cache size after a cleanup.
 */
package com.dallalin.bookreader.core.setting.event;

import com.dallalin.bookreader.base.notify.Event;

public class CacheCleanEvent extends Event {
    public String size;
}
