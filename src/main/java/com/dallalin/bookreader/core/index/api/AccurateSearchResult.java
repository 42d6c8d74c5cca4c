/*
 * Models a search for books by one author. AccurateSearchRequest sends the author as a query
 * parameter to the book/accurate-search path, and AccurateSearchResult holds the returned books as
 * Book entries, each a flat set of public fields.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 小说精确查询
 */

public class AccurateSearchResult implements Serializable {

    /**
     * 小说书籍列表
     */
    public List<Book> books;

    /**
     * Built only from an author; the base request receives the two path segments and this class as
     * the result type.
     */
    public static class AccurateSearchRequest extends ZhuishuRequest<AccurateSearchResult> {
        public AccurateSearchRequest(String author) {
            super("book", "accurate-search", AccurateSearchResult.class);
            add("author", author);
        }
    }

    public class Book implements Serializable {
        public String shortIntro;
        public String cover;
        public String author;
        public String title;
        public String majorCate;
        public String site;
        public String contentType;
        public String lastChapter;
        public String minorCate;
        public String _id;
        public double retentionRatio;
        public int latelyFollower;
        public int banned;
        public int followerCount;
        public boolean allowMonthly;
    }

}
