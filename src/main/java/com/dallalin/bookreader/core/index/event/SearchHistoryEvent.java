/*
 * Event carrying collected books and download records side by side; both lists stay null until the
 * sender assigns them.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

import java.util.List;

public class SearchHistoryEvent extends Event {
    public List<CollectedBook> books;
    public List<DownloadBook> downloads;
}
