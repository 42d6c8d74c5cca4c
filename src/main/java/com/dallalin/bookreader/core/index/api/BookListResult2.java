/*
 * Describes a tag-filtered book list response and the request that fetches it. BooksByTagsRequest
 * passes the "book" and "by-tags" path parts and BookListResult2.class as its result type to
 * ZhuishuRequest. It then adds the tags, start and limit values, so a parsed reply fills books
 * with BookSummary entries.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.util.List;

public class BookListResult2 implements Serializable  {

    /**
     * Each element is one book in the list; it is null until something assigns it.
     */
    public List<BookSummary> books;

    /**
     * An inner, non-static class, so each BookSummary instance belongs to an enclosing
     * BookListResult2 instance.
     */
    public class BookSummary implements Serializable {
        public String _id; //书籍的标识
        public String title; //书籍名称
        public String author; //作者名称
        public String majorCate; //分类1
        public String minorCate; //分类2
        public String cover; //封面
        public String shortIntro; //简短的介绍
        public String lastChapter; //最近的章节
        public boolean allowMonthly;
        public double retentionRatio;
        public List<String> tags; // 小分类标签信息
        public int latelyFollower; // 最近关注

        /**
         * These getters pass the raw field through StringUtil.toDisplayText, so read display text
         * through them rather than through the public fields.
         */
        public String getTitle() {
            return StringUtil.toDisplayText(title);
        }

        public String getAuthor() {
            return StringUtil.toDisplayText(author);
        }

        public String getShortIntro() {
            return StringUtil.toDisplayText(shortIntro);
        }

        public String getLastChapter() {
            return StringUtil.toDisplayText(lastChapter);
        }
    }

    public static class BooksByTagsRequest extends ZhuishuRequest<BookListResult2> {
        public BooksByTagsRequest(String tags, int start, int limit) {
            super("book", "by-tags", BookListResult2.class);
            // The three values go in under the keys tags, start and limit. The ints are passed as
            // they are, not turned into strings first.
            add("tags", tags);
            add("start", start);
            add("limit", limit);
        }
    }

}
