/*
 * Singleton that exposes the download-book DAO of a DownloadContentManager created once by the
 * inherited create. It keeps no state of its own and posts no events, so callers query and update
 * that DAO directly.
 */
package com.dallalin.bookreader.core.setting.manager;

import com.dallalin.bookreader.common.core.base.BaseManager;
import com.dallalin.bookreader.core.setting.data.DownloadContentManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBookDao;

public class ReadingRecordManager extends BaseManager {
    private static ReadingRecordManager instance = new ReadingRecordManager();
    private DownloadContentManager downloadContentManager;

    private ReadingRecordManager() {
        this.downloadContentManager = create(DownloadContentManager.class);
    }

    public static ReadingRecordManager getInstance() {
        return instance;
    }

    public DownloadBookDao getDownloadDao() {
        return downloadContentManager.getDownloadDao();
    }

}
