/*
 * Holds one book's detail, either as returned for BookDetailRequest or rebuilt from a BookInfo of
 * another channel. apiChannel records where the data came from: ZHUISHU by default and JIASTON
 * when built from BookInfo. The text getters return their fields passed through
 * StringUtil.toDisplayText, while the other fields are read directly.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.common.util.StringUtil;
import com.dallalin.bookreader.core.index.api.detail.BookInfo;

import java.io.Serializable;

/**
 * 小说内容
 */

public class BookDetail implements Serializable {
    /**
     * Left as ZHUISHU by the no-argument constructor; only the BookInfo constructor changes it.
     */
    public ApiChannel apiChannel = ApiChannel.ZHUISHU;
    public String _id;
    public String title;
    public String author;
    public String longIntro;
    public String cover;
    public String majorCate;
    public String minorCate;
    public String majorCateV2;
    public String minorCateV2;
    /**
     * 标签
     */
    public String[] tags;
    public String[] gender;
    public String[] hiddenPackage;
    public int followerCount;
    public int postCount;
    public int buytype;
    public boolean hasCopyright;
    public boolean hasCp;
    public int latelyFollower;
    public String creater;
    public boolean allowVoucher;
    public int sizetype;
    /**
     * 是否支持bean购买
     */
    public boolean allowBeanVoucher;

    public boolean donate;
    public boolean isForbidForFreeApp;

    public boolean _le;
    public String updated;
    public boolean _gg;
    public String cat;
    public boolean allowMonthly;
    public int[] apptype;
    public String superscript;
    public boolean limit;
    public String contentType;
    public String copyright;
    public String copyrightDesc;
    public int currency;
    public boolean isSerial;
    public int serializeWordCount;
    public int wordCount;
    public int chaptersCount;
    public boolean advertRead;
    public double retentionRatio;
    public String discount;
    /**
     * Null unless the data supplies a rating; the BookInfo constructor never sets it.
     */
    public Rating rating;
    public String lastChapter;


    public class Rating implements Serializable {
        public boolean isEffect;
        public int count;
        public double score;
    }

    public BookDetail() {
    }

    /**
     * Copies only the fields BookInfo offers: majorCate and majorCateV2 both take CName, while
     * minor categories, tags, counts and rating keep their defaults. isSerial is true only when
     * BookStatus equals the literal exactly, so a null or different status gives false. updated
     * comes from formatLastTime.
     */
    public BookDetail(BookInfo book) {
        apiChannel = ApiChannel.JIASTON;
        this._id = book.Id;
        this.title = book.Name;
        this.author = book.Author;
        this.longIntro = book.Desc;
        this.cover = book.Img;
        this.majorCate = book.CName;
        this.majorCateV2 = book.CName;
        this.updated = book.formatLastTime();
        this.isSerial = "连载".equals(book.BookStatus);
        this.lastChapter = book.LastChapter;
    }

    /**
     * 小说书籍信息
     */
    public static class BookDetailRequest extends ZhuishuRequest<BookDetail> {
        public BookDetailRequest(String bookId) {
            // bookId is the second path segment after book.
            super("book", bookId, BookDetail.class);
        }
    }

    /**
     * Each getter returns its field passed through StringUtil.toDisplayText, not the raw value.
     */
    public String getTitle() {
        return StringUtil.toDisplayText(title);
    }

    public String getAuthor() {
        return StringUtil.toDisplayText(author);
    }

    public String getLongIntro() {
        return StringUtil.toDisplayText(longIntro);
    }

    public String getMajorCate() {
        return StringUtil.toDisplayText(majorCate);
    }

    public String getMajorCateV2() {
        return StringUtil.toDisplayText(majorCateV2);
    }

    public String getMinorCate() {
        return StringUtil.toDisplayText(minorCate);
    }

    public String getMinorCateV2() {
        return StringUtil.toDisplayText(minorCateV2);
    }
}
