/*
 * Subclasses add themselves to the shared EventCenter with register, which ignores a second call,
 * and must call unregister to stop receiving and let go of the center's reference.
 */
package com.dallalin.bookreader.base.notify;

/**
 * Receives events from {@link EventCenter} while registered. Subclasses declare public
 * onEvent(SomeEvent) methods, each called on the main thread for events of exactly that class.
 */
public abstract class EventHandler {

    public void register() {
        EventCenter.getInstance().register(this);
    }

    public void unregister() {
        EventCenter.getInstance().unregister(this);
    }

}
