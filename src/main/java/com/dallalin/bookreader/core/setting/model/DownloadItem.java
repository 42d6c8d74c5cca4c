/*
 * A copy of a download row for the list to show, built once from DownloadBook and then changed in
 * place by DownloadService.
 */
package com.dallalin.bookreader.core.setting.model;

import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

/**
 * One download task as the list shows it: progress chapters of max, in the given status.
 */
public class DownloadItem {
    public String id;
    public String name;
    public int status;
    public int progress;
    public int max;

    public DownloadItem(DownloadBook book) {
        this.id = book.id;
        this.name = book.title;
        this.status = book.status;
        // currentChapter and lastChapter become progress and max, for example 12 of 300 chapters.
        this.progress = book.currentChapter;
        this.max = book.lastChapter;
    }

    public String getDisplayName() {
        return StringUtil.toDisplayText(name);
    }
}
