/*
 * A serializable description of the book being read, built empty or from a shelf entry, that
 * decides which channel and id the chapters come from. getChannel and getApiParam both switch on
 * changedApiChannel alone. A source change therefore needs both changedApiChannel and
 * changedApiParam set, and going back to the first channel needs changedApiChannel cleared.
 */
package com.dallalin.bookreader.core.reader.page;

import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.data.entity.CollectedBook;

import java.io.Serializable;

/**
 * The book being read, passed to the reader and the catalog. id is the book's id on its first
 * channel (apiChannel); a book switched to another source reads from changedApiChannel with
 * changedApiParam as its id there.
 */
public class ReaderPage implements Serializable {
    public String id;
    public String title;
    public String author;
    public String cover;
    public String updated;
    public String lastChapter;
    public boolean isSerial;
    public boolean isUpdate;
    public String sourceId;
    public String source;
    public String lastReadDate;
    /**
     * The default for an empty page; the shelf constructor overwrites it with the book's own
     * channel.
     */
    public ApiChannel apiChannel = ApiChannel.ZHUISHU;
    /**
     * Null while the book reads from its first channel.
     */
    public ApiChannel changedApiChannel;
    public String changedApiParam;
    /**
     * True for a book on the shelf.
     */
    public boolean isCollected;

    /**
     * Every field stays null or false except apiChannel, so the caller fills in what it needs.
     */
    public ReaderPage() {
    }

    /**
     * A shelf book.
     */
    public ReaderPage(CollectedBook book) {
        this.id = book.id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.updated = book.updated;
        this.lastChapter = book.lastChapter;
        this.isSerial = book.isSerial;
        this.isUpdate = book.isUpdate;
        this.sourceId = book.sourceId;
        this.source = book.source;
        this.lastReadDate = book.lastReadDate;
        this.apiChannel = book.getApiChannel();
        this.changedApiChannel = book.getChangedApiChannel();
        this.changedApiParam = book.changedApiParam;
        // Only this constructor sets it; the no-argument one leaves it false.
        this.isCollected = true;
    }

    public String getBookTitle() {
        // Runs the raw title through StringUtil.toDisplayText on each call, so the stored title is
        // never changed.
        return StringUtil.toDisplayText(title);
    }

    /**
     * The channel the chapters are read from.
     */
    public ApiChannel getChannel() {
        // A book with changedApiChannel set reads from that channel, even though apiChannel still
        // holds its first one.
        return changedApiChannel != null ? changedApiChannel : apiChannel;
    }

    /**
     * The book's id on getChannel().
     */
    public String getApiParam() {
        // The switch is on changedApiChannel, not on changedApiParam, so a channel set without a
        // param gives null here rather than falling back to id.
        return changedApiChannel != null ? changedApiParam : id;
    }
}
