/*
 * Turns a book's chapter list from two different sources into one shape. One constructor copies a
 * mix table of contents chapter by chapter. The other flattens a catalog's volumes and keeps only
 * chapters that have content. ChaptersRequest asks for the same shape directly with view=chapters.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.api.detail.BookCatalog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小说连载更新章节列表
 */

public class BookChapters implements Serializable {
    public boolean ok = true;
    public String _id;
    public String book;
    public List<ChapterItem> chapters;
    public String link;
    public String name;
    public String source;


    public BookChapters() {}

    /**
     * Needs response.mixToc to be non-null. chapters stays null, not empty, when the response has
     * no chapters, and link, name and source are never set here. Three mix chapters give three
     * ChapterItems in the same order.
     */
    public BookChapters(MixTocResponse response) {
        this.ok = response.ok;
        this._id = response.mixToc._id;
        this.book = response.mixToc.book;
        if (response.mixToc.chapters != null && !response.mixToc.chapters.isEmpty()) {
            this.chapters = new ArrayList<>();
            for(MixTocResponse.MixTocChapter item : response.mixToc.chapters) {
                chapters.add(new ChapterItem(item));
            }
        }
    }

    /**
     * Flattens volumes in order. Example: a volume whose chapters have hasContent 1 and 0, plus a
     * volume with a null list, gives one ChapterItem. If the catalog has volumes but no chapter
     * qualifies, chapters is an empty list rather than null.
     */
    public BookChapters(BookCatalog bookCatalog) {
        this.ok = true;
        this._id = null;
        this.book = bookCatalog.id;
        if (bookCatalog.list != null && !bookCatalog.list.isEmpty()) {
            this.chapters = new ArrayList<>();
            for(BookCatalog.CatalogVolume volume : bookCatalog.list) {
                if(volume.list != null && !volume.list.isEmpty()) {
                    for (BookCatalog.CatalogChapter item : volume.list) {
                        // 只保留有内容的章节
                        if (item.hasContent == 1) {
                            chapters.add(new ChapterItem(item));
                        }
                    }
                }
            }
        }
    }

    /**
     * 章节目录列表
     */
    public static class ChaptersRequest extends ZhuishuRequest<BookChapters> {

        public ChaptersRequest(String id, String api) {
            // api becomes the first path segment and id the second.
            super(api, id, BookChapters.class);
            add("view", "chapters");
        }
    }

    /**
     * Non-static, so the new ChapterItem calls in the constructors bind to the BookChapters being
     * built.
     */
    public class ChapterItem implements Serializable {
        public String title;
        public String link;
        public boolean unreadble;
        public String chapterCover;
        public boolean isVip;
        public int currency;
        public int order;
        public int partsize;
        public int totalpage;

        public ChapterItem() {
        }

        public ChapterItem(MixTocResponse.MixTocChapter item) {
            this.title = item.title;
            this.link = item.link;
            this.unreadble = item.unreadble;
        }

        public ChapterItem(BookCatalog.CatalogChapter item) {
            this.title = item.name;
            // link holds the catalog chapter's id; the flags and counts keep their defaults.
            this.link = item.id;
        }

        public String getTitle() {
            return StringUtil.toDisplayText(title);
        }
    }


}
