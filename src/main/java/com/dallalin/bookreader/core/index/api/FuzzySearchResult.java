/*
 * Models a free-text book search. FuzzySearchRequest sends the query to book/fuzzy-search, and the
 * result lists FuzzyBook entries, each with optional highlight data for its title and author.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 模糊查询结果
 */

public class FuzzySearchResult implements Serializable {
    public static class FuzzySearchRequest extends ZhuishuRequest<FuzzySearchResult> {

        public FuzzySearchRequest(String query) {
            super("book", "fuzzy-search", FuzzySearchResult.class);
            // The query text is passed as given.
            add("query", query);
        }
    }
    public List<FuzzyBook> books;

    public class FuzzyBook implements Serializable {
        public String _id;
        public String title;
        public String cover;
        public String shortIntro;
        public String author;
        public String site;
        public String contentType;
        public String superscript;
        public int wordCount;
        public String lastChapter;
        public int latelyFollower;
        public double retentionRatio;
        public boolean allowMonthly;
        public String aliases;
        public String cat;
        public boolean hasCp;
        public int banned;
        public int sizetype;
        /**
         * Stays null unless the response supplies highlight data.
         */
        public BookHighlight highlight;

        /**
         * Only shortIntro has a display getter here.
         */
        public String getShortIntro() {
            return StringUtil.toDisplayText(shortIntro);
        }

    }

    public class BookHighlight implements Serializable {
        /**
         * Plain string lists for title and author, with no conversion here.
         */
        public List<String> title;

        public List<String> author;
    }
}
