/*
 * Gives managers shared helpers: ContentManager instances created through ContentModule, events
 * posted to EventCenter, and work run on a scheduled pool of five threads. The pool is static, so
 * every manager shares it, and shutdown stops work for all of them.
 */
package com.dallalin.bookreader.common.core.base;

import com.dallalin.bookreader.base.content.ContentManager;
import com.dallalin.bookreader.base.content.ContentModule;
import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.base.notify.EventCenter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Base manager class, provides access to content module, and connect object with
 * event center.
 */
public abstract class BaseManager {

    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    private ContentModule contentModule = ContentModule.getInstance();
    private EventCenter eventCenter = EventCenter.getInstance();

    protected <T extends ContentManager> T create(Class<T> type) {
        return contentModule.create(type);
    }

    protected void post(Event event) {
        eventCenter.send(event);
    }

    /**
     * Schedules with zero delay, so the task runs as soon as a pool thread is free, in the same
     * queue as delayed tasks.
     */
    protected void execute(Runnable runnable) {
        if (executor instanceof ScheduledThreadPoolExecutor) {
            ScheduledThreadPoolExecutor el = (ScheduledThreadPoolExecutor) executor;
            el.getQueue().size();
            el.getActiveCount();
            el.getCompletedTaskCount();
            el.getPoolSize();
        }
        executor.schedule(runnable, 0, TimeUnit.SECONDS);
    }

    protected void schedule(Runnable runnable, int delay, TimeUnit unit) {
        executor.schedule(runnable, delay, unit);
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones. The pool is never recreated, so
     * later execute or schedule calls are rejected.
     */
    public static void shutdown() {
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

}
