/*
 * An ORMLite-mapped row that DownloadService reads and updates, keeping a book's download status,
 * chapter progress and channel across restarts.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.setting.service.DownloadService;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of the download table: a book and how far its chapters are downloaded.
 */
@DatabaseTable(tableName = "book_download")
public class DownloadBook {
    /**
     * The book id is the primary key, so each book has one download row.
     */
    @DatabaseField(columnName = "book_id", id = true)
    public String id;
    @DatabaseField(columnName = "title")
    public String title;
    /**
     * The statuses DownloadListAdapter labels; a new row is paused until it is started.
     */
    @DatabaseField(columnName = "status")
    public int status = DownloadService.STATUS_PAUSED;
    @DatabaseField(columnName = "timestamp")
    public long timestamp;
    /**
     * DownloadService writes the number of chapters done here, next to lastChapter as the chapter
     * count, for example 12 of 300.
     */
    @DatabaseField(columnName = "current_chapter")
    public int currentChapter;
    @DatabaseField(columnName = "last_chapter")
    public int lastChapter;
    /**
     * Holds the channel's numeric id, which DownloadService turns back into a channel with
     * ApiChannel.fromId.
     */
    @DatabaseField(columnName = "api_channel")
    public int apiChannel = ApiChannel.ZHUISHU.getId();

    public DownloadBook() {
    }

    public DownloadBook(String id, String title) {
        this.id = id;
        this.title = title;
        // The creation time in epoch milliseconds; DownloadService rewrites it when a task is
        // started.
        this.timestamp = System.currentTimeMillis();
    }
}
