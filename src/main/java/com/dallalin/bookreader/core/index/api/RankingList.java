/*
 * Lists the available rankings grouped as male, female, picture and epub, each a list of
 * RankingBook entries. RankingRequest takes no arguments and asks for ranking/gender.
 */
package com.dallalin.bookreader.core.index.api;

import com.google.gson.annotations.SerializedName;
import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 查询榜单列表
 */

public class RankingList implements Serializable {
    public boolean ok;
    public List<RankingBook> male;
    public List<RankingBook> female;
    public List<RankingBook> picture;
    public List<RankingBook> epub;

    public static class RankingRequest extends ZhuishuRequest<RankingList> {

        public RankingRequest() {
            super("ranking", "gender", RankingList.class);
        }
    }

    public class RankingBook implements Serializable {
        /**
         * Maps _id onto id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String cover;
        public boolean collapse;
        public String shortTitle;
        /**
         * monthRank and totalRank are Strings, as in RankingDetail.RankingInfo.
         */
        public String monthRank;
        public String totalRank;
    }
}
