/*
 * Stores one ranking list from RankingList as a ranking_home_item row keyed by the list's string
 * id, tagged with a rank type so that RankingHomeDao can fetch one group at a time.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.core.index.api.RankingList;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ranking_home_item")
public class RankingHomeItem implements Serializable {
    public static final int RANK_TYPE_MALE = 1;
    public static final int RANK_TYPE_FEMALE = 2;
    public static final int RANK_TYPE_PICTURE = 3;
    public static final int RANK_TYPE_EPUB = 4;

    /**
     * The key comes from the ranking list itself, so storing the same list again under another
     * rank type targets the same primary key.
     */
    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "cover")
    public String cover;
    @DatabaseField(columnName = "collapse")
    public boolean collapse;
    @DatabaseField(columnName = "monthRank")
    public String monthRank;
    @DatabaseField(columnName = "totalRank")
    public String totalRank;
    @DatabaseField(columnName = "shortTitle")
    public String shortTitle;
    @DatabaseField(columnName = "rank_type")
    public int rankType;

    public RankingHomeItem() {
    }

    /**
     * rankType is chosen by the caller from the four RANK_TYPE constants; every other field is
     * copied one for one from the list entry.
     */
    public RankingHomeItem(RankingList.RankingBook item, int rankType) {
        id = item.id;
        title = item.title;
        cover = item.cover;
        collapse = item.collapse;
        monthRank = item.monthRank;
        totalRank = item.totalRank;
        shortTitle = item.shortTitle;
        this.rankType = rankType;
    }
}
