/*
 * Singleton that reads, saves and clears reading-history rows through the history DAO of a
 * HistoryContentManager, which is built once by the inherited create. Loading and clearing run
 * through the inherited execute, and each reports back by posting a HistoryEvent. A load fills
 * items with every row, while a clear posts the event with items left null. save writes straight
 * to the DAO on the caller's thread and posts no event.
 */
package com.dallalin.bookreader.core.setting.manager;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.setting.data.HistoryContentManager;
import com.dallalin.bookreader.core.setting.data.db.BookHistory;
import com.dallalin.bookreader.core.setting.event.HistoryEvent;

public class HistoryManager extends BaseManager {
    private static HistoryManager instance = new HistoryManager();
    private HistoryContentManager historyContentManager;

    private HistoryManager() {
        this.historyContentManager = create(HistoryContentManager.class);
    }

    public static HistoryManager getInstance() {
        return instance;
    }


    public void loadAllAsync() {
        execute(() -> loadAll());
    }

    private void loadAll() {
        HistoryEvent event = new HistoryEvent();
        event.items = historyContentManager.getHistoryDao().queryAll();
        post(event);
    }

    public void save(BookHistory entity) {
        historyContentManager.getHistoryDao().createOrUpdate(entity);
    }

    public void deleteAllAsync() {
        execute(() -> deleteAll());
    }

    /**
     * The event is built before the delete and posted empty, so listeners learn only that history
     * is gone.
     */
    private void deleteAll() {
        HistoryEvent event = new HistoryEvent();
        historyContentManager.getHistoryDao().deleteAll();
        post(event);
    }

}
