/*
 * Holds one stored chapter row; ReadStatus keeps a book's list as these rows and reads them back
 * ordered by rowId. It also serves as a page Chapter, giving its display title and its lock flag,
 * and checks the disk for its downloaded text.
 */
package com.dallalin.bookreader.core.reader.data.entity;

import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.reader.page.Chapter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One chapter of a book's chapter list, kept by ReadStatus. id is derived from the link
 * (LinkUtils.toChapterId) and names the chapter's file. A chapter of a local text file would have
 * a filePath with its start and end offsets instead of a link; online chapters leave them empty.
 */
@DatabaseTable(tableName = "chapter_record")
public class ChapterRecord implements Chapter {
    /**
     * Generated on insert; ReadStatus orders by this column, so a book's list order is the order
     * its rows were inserted.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    public long rowId;
    /**
     * Not a key: the table's key is rowId, and nothing here stops two rows from sharing this
     * value.
     */
    @DatabaseField(columnName = "chapter_id")
    public String id;
    @DatabaseField(columnName = "book_id", index = true)
    public String bookId;
    @DatabaseField(columnName = "toc_id")
    public String tocId;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "link")
    public String link;
    @DatabaseField(columnName = "file_path")
    public String filePath;
    @DatabaseField(columnName = "locked")
    public boolean locked;
    /**
     * Stored as start_offset and end_offset; both are 0 when not set.
     */
    @DatabaseField(columnName = "start_offset")
    public int start;
    @DatabaseField(columnName = "end_offset")
    public int end;

    public ChapterRecord() {
    }

    public ChapterRecord(String id, String bookId, String tocId, String title, String link,
                         String filePath, boolean locked, int start, int end) {
        this.id = id;
        this.bookId = bookId;
        this.tocId = tocId;
        this.title = title;
        this.link = link;
        this.filePath = filePath;
        this.locked = locked;
        this.start = start;
        this.end = end;
    }

    /**
     * True once the chapter's file is on disk.
     */
    public boolean isCached() {
        // Checks the file system on every call, using the reader utils' StringUtil rather than the
        // imported common one, with the book id and chapter id naming the file.
        return com.dallalin.bookreader.core.reader.utils.StringUtil.getChapterFile(bookId, id).exists();
    }

    @Override
    public String getTitle() {
        return StringUtil.toDisplayText(title);
    }

    @Override
    public boolean isLocked() {
        return locked;
    }
}
