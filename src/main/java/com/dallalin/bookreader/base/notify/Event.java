package com.dallalin.bookreader.base.notify;

/**
 * Base class of the events that managers send through {@link EventCenter}.
 */
public class Event {
    /**
     * Why a load failed, for the screen to show; null on success.
     */
    public String message;
}
