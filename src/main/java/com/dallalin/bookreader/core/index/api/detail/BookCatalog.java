/*
 * Book catalog model: a book holds volumes and each volume holds chapters. BookCatalogRequest
 * builds the "book" request whose second part comes from the book id.
 */
package com.dallalin.bookreader.core.index.api.detail;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍目录信息
 */
public class BookCatalog implements Serializable {
    public String id;
    public String name;
    public List<CatalogVolume> list;

    /*分卷*/
    public class CatalogVolume implements Serializable {
        public String name; //分卷名称
        public List<CatalogChapter> list; //章节列表
    }

    /*章节*/
    public class CatalogChapter implements Serializable {
        public String id;
        public String name;
        public int hasContent;
    }

    /*目录查询*/
    public static class BookCatalogRequest extends ApiRequest<BookCatalog> {
        public BookCatalogRequest(String bookId) {
            // For bookId "123" the second part is "123/". A null bookId is formatted by
            // String.format as "null/".
            super("book", String.format("%s/",bookId), BookCatalog.class);
        }
    }

}
