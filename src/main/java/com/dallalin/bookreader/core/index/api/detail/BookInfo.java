package com.dallalin.bookreader.core.index.api.detail;

import com.dallalin.bookreader.base.klog.KLog;
import com.dallalin.bookreader.common.util.DateFormatter;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 书籍详情信息
 */
public class BookInfo implements Serializable {
    public String Id; //	字符串	书籍标识
    public String CId; //	字符串	类别标识
    public String FirstChapterId; //	字符串	首章标识
    public String Img; //	字符串	背景图片
    public String CName; //	字符串	类别名称
    public String Name; //	字符串	书籍名称
    public String Author; //	字符串	作者
    public String Desc; //	字符串	描述
    public String LastChapter; //	字符串	最新章节
    public String LastChapterId; //	字符串	最新章节标识
    public String LastTime; //	字符串	最后一次更新时间
    public String BookStatus; //	字符串	状态
    public BookVote BookVote; //	object(BookVote)	评分
    public List<SameUserBook> SameUserBooks;
    public List<SameCategoryBook> SameCategoryBooks;

    /*评分*/
    public class BookVote implements Serializable {
        public String TotalScore; //	字符串	总评分
        public String Score; //	字符串	评分
        public String VoterCount; //	字符串	评分人数
        public String BookId; //	字符串	书籍ID
    }

    /*相同用户*/
    public class SameUserBook implements Serializable {
        public String Id; //	字符串	书籍Id
        public String Name; //	字符串	书籍Name
        public String Img; //	字符串	书籍Img
        public String Author; //	字符串	作者名称
        public String Score; //	字符串	书籍评分
        public String LastChapter; //	字符串	最后更新章节名
        public String LastChapterId; //	字符串	最后更新章节Id
    }

    /*相同类别*/
    public class SameCategoryBook implements Serializable {
        public String Id; //	字符串	书籍Id
        public String Name; //	字符串	书籍Name
        public String Img; //	字符串	书籍Img
        public String Score; //	字符串	书籍评分
    }

    /*格式化最后更新时间*/
    public String formatLastTime() {
        KLog.d("JstBookDetail", "LastTime = " + LastTime);
        try {
            Date date = DateFormatter.parse(LastTime, "M/d/yyyy h:mm:ss aa");
            // Only a null result, not an exception, moves on to the second pattern, because an
            // exception skips straight to the catch.
            if (date == null) {
                date = DateFormatter.parse(LastTime, "yyyy/M/d HH:mm:ss");
            }
            KLog.d("JstBookDetail", "date = " + date);
            // The 'Z' is quoted in the pattern, so it is literal text rather than an offset
            // computed by the pattern.
            return DateFormatter.format(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static class BookInfoRequest extends ApiRequest<BookInfo> /*书籍信息查询*/ {
        public BookInfoRequest(String bookId) {
            // This request uses the "info" module with a "<bookId>.html" path, unlike the chapter
            // and catalog requests under "book".
            super("info", String.format("%s.html",bookId), BookInfo.class);
        }
    }

}
