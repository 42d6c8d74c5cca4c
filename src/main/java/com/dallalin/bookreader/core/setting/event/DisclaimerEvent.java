/*
 * Event that carries the disclaimer text, or null if reading failed.
 */
package com.dallalin.bookreader.core.setting.event;

import com.dallalin.bookreader.base.notify.Event;

public class DisclaimerEvent extends Event {
    public String text;
}
