/*
 * Models a paged list of books in one category. CategoryBooksRequest builds the query from gender,
 * major category, sort type, an optional minor category, a start offset and a page size. String
 * constants give the accepted gender and type values. BookListResult carries the total and the
 * page of BookSummary entries.
 */
package com.dallalin.bookreader.core.index.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 某分类下的小说列表
 * minor 可以为空
 */

public class BookListResult implements Serializable {
    public int total;
    public List<BookSummary> books;

    public static class CategoryBooksRequest extends ZhuishuRequest<BookListResult> {

        /**
         * Values for the gender parameter.
         */
        public static final String MALE = "male";
        public static final String FEMALE = "female";
        public static final String PRESS = "press";

        /**
         * Values for the type parameter.
         */
        public static final String HOT = "hot";
        public static final String NEW = "new";
        public static final String REPUTATION = "reputation";
        public static final String OVER = "over";
        public static final String MONTHLY = "monthly";

        /**
         * Short form: no minor category and a page size of 20.
         */
        public CategoryBooksRequest(String gender, String major, String type, int start) {
            this(gender, major, type, null, start, 20);
        }

        /**
         * gender, major, start and limit are always added; type and minor are added only when
         * non-empty, since TextUtils.isEmpty is true for both null and "". Example: the short form
         * with (MALE, major, HOT, 40) adds gender=male, major, start=40, limit=20 and type=hot,
         * but no minor.
         */
        public CategoryBooksRequest(String gender, String major, String type, String minor, int start, int limit) {
            super("book", "by-categories", BookListResult.class);
            add("gender", gender);
            add("major", major);
            add("start", start);
            add("limit", limit);
            if(!TextUtils.isEmpty(type)) {
                add("type", type);
            }
            if (!TextUtils.isEmpty(minor)) {
                add("minor", minor);
            }
        }
    }

    public class BookSummary implements Serializable {
        /**
         * Maps the response key _id onto id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public String majorCate;
        public String minorCate;
        public String site;
        public String allowMonthly;
        public String[] tags;
        public int latelyFollower;
        public String lastChapter;
        public int banned;
        public int sizetype;
        public String superscript;
        public String contentType;
        public double retentionRatio;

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
}
