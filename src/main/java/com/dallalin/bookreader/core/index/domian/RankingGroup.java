/*
 * Stores a ranking entry that nests the RankingGroup pages of its own list screen, so one object
 * carries a ranking and all its pages. RankingFragment hands the nested list to the list screen,
 * and RankingBookListFragment loads each page by that page's id.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A ranking of the ranking tab. id is the ranking whose books it lists; bookListSubjectList holds
 * the pages its list screen shows (week, month and total), each a RankingGroup of its own with
 * the page title and that page's ranking id.
 */
public class RankingGroup implements Serializable {
    public String id;
    public String title;
    public String shortTitle;
    public String cover;
    public ArrayList<RankingGroup> bookListSubjectList = new ArrayList<>();

    public RankingGroup(String id, String title, String shortTitle, String cover) {
        this.id = id;
        this.title = title;
        this.shortTitle = shortTitle;
        this.cover = cover;
    }

    public String getTitle() {
        return StringUtil.toDisplayText(title);
    }
}
