/*
 * Represents one collected book as a collected_book row keyed by the book's string id, filled
 * either from a BookDetail or from a ranking list entry. Besides the book's own data it records
 * its original api channel and an optional switched channel with its parameter, from which
 * getEffectiveId and getEffectiveApiChannel pick the values to use. The sequence column is what
 * CollectedBookDao.queryAll sorts by, and isUpdate is a flag that checkUpdate can raise but never
 * clear.
 */
package com.dallalin.bookreader.core.index.data.entity;

import android.text.TextUtils;

import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.api.BookDetail;
import com.dallalin.bookreader.core.index.api.RankingDetail;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * CollectedBook
 * 收藏书籍
 */
@DatabaseTable(tableName = "collected_book")
public class CollectedBook implements Serializable {
    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "author")
    public String author;
    @DatabaseField(columnName = "cover")
    public String cover;
    @DatabaseField(columnName = "updated")
    public String updated;
    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;
    @DatabaseField(columnName = "is_serial")
    public boolean isSerial;
    /**
     * Starts true, so a newly built book counts as updated until the flag is cleared through
     * CollectedBookDao.
     */
    @DatabaseField(columnName = "is_update")
    public boolean isUpdate = true;
    @DatabaseField(columnName = "api_channel")
    public int apiChannel = ApiChannel.ZHUISHU.getId();
    /**
     * -1 means no channel switch; any non-negative value makes the effective getters use this
     * channel together with changedApiParam.
     */
    @DatabaseField(columnName = "changed_api_channel")
    public int changedApiChannel = -1;
    @DatabaseField(columnName = "changed_api_param")
    public String changedApiParam = null;
    @DatabaseField(columnName = "last_read_date")
    public String lastReadDate;
    @DatabaseField(columnName = "source")
    public String source;
    @DatabaseField(columnName = "source_id")
    public String sourceId;

    @DatabaseField(columnName = "sequence")
    public long sequence;

    /**
     * ORMLite builds loaded rows through this constructor and then sets sequence from the stored
     * column, so the current time only stays on objects created in code.
     */
    public CollectedBook() {
        this.sequence = System.currentTimeMillis();
    }

    public CollectedBook(BookDetail detail, long sequence) {
        this.id = detail._id;
        this.title = detail.title;
        this.author = detail.author;
        this.cover = detail.cover;
        this.updated = detail.updated;
        this.lastChapter = detail.lastChapter;
        this.isSerial = detail.isSerial;
        this.sequence = sequence;
    }

    public CollectedBook(RankingDetail.RankingBookItem item, long sequence) {
        this.id = item.id;
        this.title = item.title;
        this.author = item.author;
        this.cover = item.cover;
        // Ranking entries carry no update data, so empty strings are stored; a non-null
        // lastChapter lets checkUpdate call equals on it.
        this.updated = "";
        this.lastChapter = "";
        this.isSerial = false;
        this.sequence = sequence;
    }

    /**
     * The flag is sticky: if it is already true it stays true, otherwise it becomes true only when
     * the chapter differs, for example "Ch 10" stored and "Ch 11" passed in. lastChapter must not
     * be null here.
     */
    public void checkUpdate(String newLastChapter) {
        this.isUpdate = isUpdate || !lastChapter.equals(newLastChapter);
    }

    public boolean isSourceEmpty() {
        return TextUtils.isEmpty(source);
    }

    public ApiChannel getChangedApiChannel() {
        return this.changedApiChannel < 0 ? null : ApiChannel.fromId(this.changedApiChannel);
    }

    public ApiChannel getApiChannel() {
           return ApiChannel.fromId(this.apiChannel);
    }

    public String getDisplayTitle() {
        return StringUtil.toDisplayText(this.title);
    }

    public String getDisplayAuthor() {
        return StringUtil.toDisplayText(this.author);
    }

    public String getDisplayLastChapter() {
        return StringUtil.toDisplayText(this.lastChapter);
    }

    // A negative changed channel means the book still uses its original channel
    public String getEffectiveId() {
        return this.changedApiChannel < 0 ? this.id : this.changedApiParam;
    }

    public ApiChannel getEffectiveApiChannel() {
        return this.changedApiChannel < 0 ? ApiChannel.fromId(this.apiChannel) : ApiChannel.fromId(this.changedApiChannel);
    }
}
