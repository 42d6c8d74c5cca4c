/*
 * Checks EventCenter delivery. An event sent from a worker thread reaches only handlers that are
 * still registered, and it arrives on the main looper once that looper is idled. Handler has one
 * onEvent overload per event type and records each call, so the test sees which overload ran and
 * on which thread.
 */
package com.dallalin.bookreader.base.notify;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    public static class FirstEvent extends Event {
    }

    public static class SecondEvent extends Event {
    }

    private static class Handler extends EventHandler {
        final List<String> calls = new ArrayList<>();
        boolean onMainThread;

        public void onEvent(FirstEvent event) {
            calls.add("first");
            // Recorded at delivery time so the test can check afterwards which thread the call ran
            // on.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        public boolean onEvent(SecondEvent event) {
            calls.add("second");
            return true;
        }
    }

    @Test
    public void eventFromBackgroundReachesMatchingHandlersOnMainThread() throws InterruptedException {
        Handler registered = new Handler();
        Handler unregistered = new Handler();
        registered.register();
        unregistered.register();
        // Registered and then unregistered, so it must receive nothing.
        unregistered.unregister();

        Thread thread = new Thread(() -> EventCenter.getInstance().send(new FirstEvent()));
        thread.start();
        thread.join();
        // Nothing has arrived yet even though the sending thread has finished, so the send was
        // posted to the main looper rather than run on the sender.
        assertTrue(registered.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, registered.calls.size());
        assertEquals("first", registered.calls.get(0));
        assertTrue(registered.onMainThread);
        assertTrue(unregistered.calls.isEmpty());

        // This event is matched to the overload taking SecondEvent; its boolean result is not
        // checked here.
        EventCenter.getInstance().send(new SecondEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", registered.calls.get(1));
        registered.unregister();
    }

}
