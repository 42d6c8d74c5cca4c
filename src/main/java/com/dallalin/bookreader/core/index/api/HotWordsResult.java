/*
 * Result type for the hot-word query. HotWordsRequest takes no arguments, names the "book" and
 * "hot-word" parts, and gives HotWordsResult.class as the type that holds the plain words and the
 * word and book pairs.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.util.List;

public class HotWordsResult implements Serializable /*热搜词列表*/ {

    public List<String> hotWords; //热搜词列表
    public List<NewHotWord> newHotWords; //新的热搜词列表

    public class NewHotWord implements Serializable{
        public String word;
        public String book;
    }

    public static class HotWordsRequest extends ZhuishuRequest<HotWordsResult> /*热搜词列表请求*/ {
        public HotWordsRequest() {
            super("book", "hot-word", HotWordsResult.class);
        }
    }

}
