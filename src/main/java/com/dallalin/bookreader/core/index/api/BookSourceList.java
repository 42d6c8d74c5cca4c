/*
 * The result is itself a list of BookSource entries, one per source of a book; BookSummaryRequest
 * asks for it by book id.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 小说书籍多个来源
 */

public class BookSourceList extends ArrayList<BookSourceList.BookSource> implements Serializable {
    public static class BookSummaryRequest extends ZhuishuRequest<BookSourceList> {

        public BookSummaryRequest(String id) {
            // Uses the single-path form: the toc path is appended to getApiHost(), and
            // view=summary and the book id go in as parameters.
            super(getApiHost() + "/toc", BookSourceList.class);
            add("view", "summary");
            add("book", id);
        }
    }

    public class BookSource implements Serializable {
        public String _id;
        public String name;
        public int chaptersCount;
        public String updated;
        public String lastChapter;
        public String link;
        public boolean starting;
        public String host;
        public boolean isCharge;
        public String source;

        /**
         * Returns lastChapter through StringUtil.toDisplayText.
         */
        public String getLastChapter() {
            return StringUtil.toDisplayText(lastChapter);
        }
    }
}
