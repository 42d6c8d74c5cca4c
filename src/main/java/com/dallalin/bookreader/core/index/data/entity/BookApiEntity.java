/*
 * Persists, through ORMLite, one row per book and channel in book_api, pairing the book's id with
 * the channel's own parameter and that channel's last reported update and chapter. The channel is
 * stored as its int id and turned back into an ApiChannel when read.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A book's entry on one channel: apiParam is the book's id there, lastUpdate and lastChapter
 * what that channel last reported.
 */
@DatabaseTable(tableName = "book_api")
public class BookApiEntity implements Serializable {
    /**
     * Set by ORMLite when the row is created; 0 before that.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public long id;
    @DatabaseField(columnName = "book_id")
    public String bookId;
    @DatabaseField(columnName = "api_channel")
    public int apiChannel;
    @DatabaseField(columnName = "api_param")
    public String apiParam;
    @DatabaseField(columnName = "last_update")
    public String lastUpdate;
    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;

    /**
     * No-argument constructor that ORMLite needs to build rows from the table.
     */
    public BookApiEntity() {
    }

    public BookApiEntity(String bookId, ApiChannel channel, String apiParam, String lastUpdate, String lastChapter) {
        this.bookId = bookId;
        // Only the channel's id is kept, so channel must not be null here.
        this.apiChannel = channel.getId();
        this.apiParam = apiParam;
        this.lastUpdate = lastUpdate;
        this.lastChapter = lastChapter;
    }

    /**
     * Null for an unknown channel id.
     */
    public ApiChannel getApiChannel() {
        return ApiChannel.fromId(apiChannel);
    }

    /**
     * Gives the same result as getApiChannel.
     */
    public ApiChannel getChannel() {
        return getApiChannel();
    }
}
