/*
 * Holds one category with its cover and book count, plus the sections whose book lists it opens;
 * it is Serializable so it can be passed along whole with those sections.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.common.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A category cell of the category tab with the book lists it opens.
 */
public class CategoryGroup implements Serializable {
    public String name;
    public String bookCover;
    public int bookCount;
    /**
     * Starts empty, and the constructor does not fill it.
     */
    public ArrayList<CategorySection> sectionList = new ArrayList<>();

    public CategoryGroup(String name, String bookCover, int bookCount) {
        this.name = name;
        this.bookCover = bookCover;
        this.bookCount = bookCount;
    }

    public String getDisplayName() {
        return StringUtil.toDisplayText(name);
    }
}
