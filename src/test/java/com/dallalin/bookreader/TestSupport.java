/*
 * Helpers the Robolectric tests share for waiting on work that ends on the main looper or on other
 * threads, and for rebuilding singletons. poll is the core: it drains the main looper, asks a
 * supplier, and sleeps between tries. idleUntil and awaitEvent are built on poll, and each turns
 * its null on timeout into a test failure. newInstances puts a fresh object in each class's static
 * instance field, so later lookups read the stored data again.
 */
package com.dallalin.bookreader;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The waits and resets the tests share.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Idles the main looper until found gives a value and returns it; null if none came within
     * 1000 rounds of 10 ms.
     */
    public static <T> T poll(Supplier<T> found) throws InterruptedException {
        // The looper is idled before each check so tasks already posted to it take effect first.
        // With 10 ms sleeps the wait tops out near 10 s plus the idle time.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        return null;
    }

    /** Idles the main looper until done holds, and fails if it does not in the time of poll. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The supplier itself stands in as the non-null value when done is true, and false maps to
        // null so poll keeps waiting.
        assertNotNull(poll(() -> done.getAsBoolean() ? done : null));
    }

    /** Waits for an event of the type in the list a handler fills, and takes it out. */
    public static <T> T awaitEvent(List<?> events, Class<T> type) throws InterruptedException {
        T found = poll(() -> {
            for (Object event : events) {
                if (type.isInstance(event)) {
                    // The method returns right after the removal, so the loop never steps on over
                    // the changed list. A second matching event stays in the list for the next
                    // call.
                    events.remove(event);
                    return type.cast(event);
                }
            }
            return null;
        });
        assertNotNull("no " + type.getSimpleName(), found);
        return found;
    }

    /**
     * A new process for these managers: each singleton's instance is made again (over the stored
     * data).
     */
    public static void newInstances(Class<?>... types) {
        for (Class<?> type : types) {
            // Each type needs a static field named instance and a constructor without arguments;
            // callConstructor builds the object even when that constructor is private.
            ReflectionHelpers.setStaticField(type, "instance", ReflectionHelpers.callConstructor(type));
        }
    }
}
