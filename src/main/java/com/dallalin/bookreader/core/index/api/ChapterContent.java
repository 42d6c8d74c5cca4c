package com.dallalin.bookreader.core.index.api;

import android.util.Base64;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * 小说章节内容
 */

public class ChapterContent implements Serializable {

    public ChapterBody chapter;
    public boolean ok;

    public static class ChapterRequest extends ZhuishuRequest<ChapterContent> {

        /**
         * With a zhuishu chapter host the link is URL-encoded into the path; otherwise it is
         * Base64-encoded on one line, then URL-encoded.
         */
        public ChapterRequest(String chapterLink) {
            super(getChapterHost() + "/chapter/" +
                    (hasZhuishuChapterHost() ?
                            URLEncoder.encode(chapterLink) : URLEncoder.encode(Base64.encodeToString(chapterLink.getBytes(), Base64.NO_WRAP))), ChapterContent.class);
        }
    }

    /**
     * title and body come straight from the response with no display conversion.
     */
    public class ChapterBody implements Serializable {
        public String title;
        public String body;
    }

}
