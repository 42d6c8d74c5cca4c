/*
 * Models one ranking and its books. RankingDetailRequest asks for the ranking by id, and the
 * result wraps a RankingInfo with the ranking's metadata and its RankingBookItem list. Annotated
 * fields map response keys that differ from the Java names. Its book items appear in ChapterEvent,
 * and the whole result appears in KeywordEvent.
 */
package com.dallalin.bookreader.core.index.api;

import com.google.gson.annotations.SerializedName;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;
import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 单个榜单详细信息
 */

public class RankingDetail implements Serializable {
    public RankingInfo ranking;

    public static class RankingDetailRequest extends ZhuishuRequest<RankingDetail> {

        public RankingDetailRequest(String rankingId) {
            // rankingId is the second path segment.
            super("ranking", rankingId, RankingDetail.class);
        }
    }

    public class RankingInfo implements Serializable {
        /**
         * The annotation names the same key as the field, so the mapping is unchanged.
         */
        @SerializedName("_id")
        public String _id;
        public String cover;
        public String title;
        public String shortTitle;
        public String gender;
        public String created;
        public String monthRank;
        public String totalRank;
        public String icon;
        public String tag;
        public boolean collapse;
        public int __v;
        public String updated;
        public int priority;
        public boolean isSub;
        public String biTag;
        /**
         * new is a Java keyword, so the response key new is mapped onto isNew.
         */
        @SerializedName("new")
        public boolean isNew;

        public List<RankingBookItem> books;
    }

    public class RankingBookItem implements Serializable {
        /**
         * Maps _id onto id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public String site;
        public String majorCate;
        public String minorCate;
        public boolean allowMonthly;
        public double retentionRatio;
        public int latelyFollower;
        public int banned;

        /**
         * The three getters return their fields through StringUtil.toDisplayText.
         */
        public String getTitle() {
            return StringUtil.toDisplayText(title);
        }

        public String getAuthor() {
            return StringUtil.toDisplayText(author);
        }

        public String getShortIntro() {
            return StringUtil.toDisplayText(shortIntro);
        }
    }

}
