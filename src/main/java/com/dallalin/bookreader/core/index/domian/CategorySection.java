/*
 * Holds the four strings that pick one category book list; CategoryBookListFragment receives it
 * through its arguments and reads all four fields.
 */
package com.dallalin.bookreader.core.index.domian;

import java.io.Serializable;

/**
 * One book list of a category: its tab label, the category (major) name, the gender group
 * ("male", "female" or "press") and the list type ("hot", "new", "over"; null for press).
 */
public class CategorySection implements Serializable {
    public String label;
    public String major;
    public String gender;
    public String listType;

    public CategorySection(String label, String major, String gender, String listType) {
        this.label = label;
        this.major = major;
        this.gender = gender;
        this.listType = listType;
    }
}
