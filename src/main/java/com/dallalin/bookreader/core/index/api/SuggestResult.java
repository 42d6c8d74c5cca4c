/*
 * Models keyword suggestions for a partial query. SuggestRequest sends the text to
 * book/auto-suggest, and the result lists SuggestItem entries whose fields describe the suggested
 * book, author, category or tag.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 关键字自动推荐
 */

public class SuggestResult implements Serializable {

    /**
     * String values for the kinds of suggestion: book name, book author, category and tag.
     */
    public static final String TAG_TYPE_BOOK_NAME = "bookname";
    public static final String TAG_TYPE_BOOK_AUTHOR = "bookauthor";
    public static final String TAG_TYPE_CATEGORY = "cat";
    public static final String TAG_TYPE_TAG = "tag";

    public List<SuggestItem> keywords;

    public static class SuggestRequest extends ZhuishuRequest<SuggestResult> {

        public SuggestRequest(String query) {
            super("book", "auto-suggest", SuggestResult.class);
            add("query", query);
            // Adds a second parameter whose key and value are the same literal.
            add("com.ushaqi.zhuishushenqi", "com.ushaqi.zhuishushenqi");
        }
    }

    public class SuggestItem implements Serializable {
        public String text;
        public String gender;
        public String tag;
        public String major;
        public String minor;
        public String author;
        public String contentType;
        public String id;
        public String url;

        /**
         * Returns text through StringUtil.toDisplayText.
         */
        public String getText() {
            return StringUtil.toDisplayText(text);
        }
    }
}
