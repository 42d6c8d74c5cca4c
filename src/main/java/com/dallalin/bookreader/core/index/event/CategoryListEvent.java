/*
 * Event carrying two RankingGroup lists, groups and collapsedGroups, with a label; code defaults
 * to -1000.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.RankingGroup;

import java.util.List;

public class CategoryListEvent extends Event {
    public String label;
    public List<RankingGroup> groups;
    public List<RankingGroup> collapsedGroups;
    public int code = -1000;
}
