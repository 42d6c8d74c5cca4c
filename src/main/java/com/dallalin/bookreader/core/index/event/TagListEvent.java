/*
 * Event carrying CategoryGroup lists for the male, female and press groups, with a label; code
 * defaults to -1000.
 */
package com.dallalin.bookreader.core.index.event;

import com.dallalin.bookreader.base.notify.Event;
import com.dallalin.bookreader.core.index.domian.CategoryGroup;

import java.util.List;

public class TagListEvent extends Event {
    public String label;
    public List<CategoryGroup> maleGroups;
    public List<CategoryGroup> femaleGroups;
    public List<CategoryGroup> pressGroups;
    public int code = -1000;
}
