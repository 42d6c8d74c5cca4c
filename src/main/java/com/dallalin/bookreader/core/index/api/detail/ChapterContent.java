/*
 * Holds one chapter's text and its ids. ChapterContentRequest builds the "book" request from a
 * book id and a chapter id, with ChapterContent.class as the result type.
 */
package com.dallalin.bookreader.core.index.api.detail;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;

/**
 * 章节内容信息
 */
public class ChapterContent implements Serializable {
    public String id;
    public String name;
    public String nid;
    public String pid;
    public String cid;
    public String cname;
    public String content; //正文内容
    public int hasContent;

    public static class ChapterContentRequest extends ApiRequest<ChapterContent> /*章节信息查询*/ {
        public ChapterContentRequest(String bookId,String chapterId) {
            // For bookId "12" and chapterId "345" the part is "12/345.html". Either argument, if
            // null, is formatted as "null".
            super("book", String.format("%s/%s.html",bookId,chapterId), ChapterContent.class);
        }
    }

}
