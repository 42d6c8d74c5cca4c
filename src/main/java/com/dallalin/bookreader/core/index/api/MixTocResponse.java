/*
 * Models a book's mixed table of contents. MixTocRequest asks mix-atoc for a book id with
 * view=chapters, and the response holds one MixTocInfo whose chapters are MixTocChapter entries.
 * BookChapters can be built from this response.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 小说连载更新章节列表
 */

public class MixTocResponse implements Serializable {
    /**
     * Starts true until overwritten.
     */
    public boolean ok = true;
    public MixTocInfo mixToc;

    /**
     * 章节目录列表
     */
    public static class MixTocRequest extends ZhuishuRequest<MixTocResponse> {

        public MixTocRequest(String id) {
            // The book id is the second path segment.
            super("mix-atoc", id, MixTocResponse.class);
            add("view", "chapters");
        }
    }

    public class MixTocInfo implements Serializable {
        public String _id;
        public String book;
        public String updated;
        public String chaptersUpdated;
        public String chaptersCount1;
        public List<MixTocChapter> chapters;
    }

    public class MixTocChapter implements Serializable {
        public String title;
        public String link;
        public boolean unreadble;

        /**
         * Returns title through StringUtil.toDisplayText.
         */
        public String getTitle() {
            return StringUtil.toDisplayText(title);
        }
    }
}
