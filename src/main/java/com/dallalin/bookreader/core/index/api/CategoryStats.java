/*
 * Holds category statistics split into male, female, picture and press groups. Each group is a
 * list of CategoryStatItem with a name, book and monthly counts, an icon and cover images.
 * CategoryStatsRequest takes no arguments.
 */
package com.dallalin.bookreader.core.index.api;

import com.dallalin.bookreader.common.core.base.ZhuishuRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 小说分类统计
 */

public class CategoryStats implements Serializable {
    public List<CategoryStatItem> male;
    public List<CategoryStatItem> female;
    public List<CategoryStatItem> picture;
    public List<CategoryStatItem> press;

    public static class CategoryStatsRequest extends ZhuishuRequest<CategoryStats> {
        public CategoryStatsRequest() {
            // Fixed path with no parameters.
            super("cats", "lv2/statistics", CategoryStats.class);
        }
    }

    public class CategoryStatItem implements Serializable {
        public String name;
        public int bookCount;
        public int monthlyCount;
        public String icon;
        public String[] bookCover;
    }
}
