/*
 * Lists books recommended alongside a given book. RecommendRequest builds the path from the book
 * id, and the result holds RecommendBook entries with summary fields and read ratios.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 某小说同类推荐
 */

public class RecommendList implements Serializable {
    public List<RecommendBook> books;

    public static class RecommendRequest extends ZhuishuRequest<RecommendList> {

        public RecommendRequest(String bookId) {
            // String.format appends /recommend to the id, so bookId abc gives the segment
            // abc/recommend after book.
            super("book", String.format("%s/recommend", bookId), RecommendList.class);
        }
    }

    public class RecommendBook implements Serializable {
        public String _id;
        public String title;
        public String shortIntro;
        public String cover;
        public String author;
        public String majorCate;
        public String minorCate;
        public String site;
        public boolean isSerial;
        public String lastChapter;
        public boolean allowMonthly;
        public int latelyFollower;
        public double otherReadRatio;
        public double retentionRatio;
    }
}
