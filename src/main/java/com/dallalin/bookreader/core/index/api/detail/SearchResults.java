package com.dallalin.bookreader.core.index.api.detail;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 书籍搜索相关数据
 */
public class SearchResults extends ArrayList<SearchResults.SearchResultItem> implements Serializable /*书籍搜索列表*/ {

    /**
     * The whole reply is this list itself; no wrapping object sits around the items.
     */
    public class SearchResultItem implements Serializable {
        public String Id; //	字符串	书籍标识
        public String Img; //	字符串	封面
        public String Name; //	字符串	书名
        public String Author; //	字符串	作者
        public String CName; //	字符串	类别名
        public String Desc; //	字符串	简介
        public String BookStatus; //	字符串	状态
        public String LastChapterId; //	字符串	最新章节标识
        public String LastChapter; //	字符串	最新章名称
        public String UpdateTime; //	字符串	更新时间
    }

    public static class SearchRequest extends ApiRequest<SearchResults> /*书籍搜索*/ {

        public SearchRequest(String keywords, int page) {
            // This request takes a full URL instead of a module and path pair.
            super(getSearchUrl(), SearchResults.class);
            // The single-argument URLEncoder.encode uses the platform default charset; a null
            // keyword throws here.
            add("key", URLEncoder.encode(keywords));
            add("page", String.valueOf(page));
            add("siteid", "app2");
        }
    }

}
