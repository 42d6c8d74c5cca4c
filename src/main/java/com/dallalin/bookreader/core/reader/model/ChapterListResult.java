/*
 * A plain event that carries the result of loading a source's chapter list, filled in field by
 * field by whoever produces it.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.entity.BookApiEntity;
import com.dallalin.bookreader.core.reader.data.entity.ChapterRecord;

import java.util.List;

/**
 * BookReaderController.loadChapterList's answer for a new source: code 0 with the source's
 * chapters and book state, otherwise the error's code and message.
 */
public class ChapterListResult extends Event {
    /**
     * Starts at -1, so a result that nobody filled in reads as a failure; only 0 means success.
     */
    public int code = -1;
    public String message;
    public BookApiEntity apiEntity;
    /**
     * Only meaningful when code is 0.
     */
    public List<ChapterRecord> chapters;
    public boolean allCached;
    public String updated;
    public String lastChapter;
    public boolean isUpdate;
    public ApiChannel apiChannel;
    public String apiParam;
}
