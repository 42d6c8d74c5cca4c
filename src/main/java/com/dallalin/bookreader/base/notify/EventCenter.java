/*
 * One process-wide center keeps the registered EventHandler objects. send moves delivery to the
 * main thread when needed. deliver finds each handler's public onEvent methods by reflection and
 * calls those whose single parameter is exactly the event's class, so an onEvent(Event) never sees
 * subclasses.
 */
package com.dallalin.bookreader.base.notify;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each sent event, on the main thread, to the onEvent method of every registered handler
 * whose parameter type is the event's class.
 */
public class EventCenter {

    private static final EventCenter instance = new EventCenter();

    /**
     * Copy-on-write, so a handler may register or unregister from inside onEvent while delivery
     * iterates its snapshot.
     */
    private final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventCenter getInstance() {
        return instance;
    }

    void register(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    void unregister(EventHandler handler) {
        handlers.remove(handler);
    }

    public void send(final Event event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the handlers run before send returns; from any other thread the
            // event is queued and send returns at once.
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Event event) {
        for (EventHandler handler : handlers) {
            // getMethods lists public methods only, inherited ones included, so an onEvent that is
            // not public is never called.
            for (Method method : handler.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals("onEvent") && types.length == 1 && types[0] == event.getClass()) {
                    try {
                        // Handlers are often private nested classes.
                        method.setAccessible(true);
                        method.invoke(handler, event);
                    } catch (InvocationTargetException e) {
                        // A handler's exception is rethrown unchecked with its own cause, which
                        // also ends delivery of this event to the handlers after it.
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

}
