/*
 * Maps one category entry from CategoryStats into a category_home_item row, tagged with one of the
 * four CATEGORY_TYPE constants so that CategoryHomeDao can load each group separately. The cover
 * array is flattened into one JSON string column by encodeCovers and turned back into an array
 * only when getFirstCover is first called.
 */
package com.dallalin.bookreader.core.index.data.entity;

import com.dallalin.bookreader.base.CommonUtil;
import com.dallalin.bookreader.core.index.api.CategoryStats;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "category_home_item")
public class CategoryHomeItem implements Serializable {
    public static final int CATEGORY_TYPE_MALE = 1;
    public static final int CATEGORY_TYPE_FEMALE = 2;
    public static final int CATEGORY_TYPE_PICTURE = 3;
    public static final int CATEGORY_TYPE_PRESS = 4;

    @DatabaseField(columnName = "id", generatedId = true)
    public int id;
    @DatabaseField(columnName = "category_type")
    public int categoryType;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "book_count")
    public int bookCount;
    @DatabaseField(columnName = "monthly_count")
    public int monthlyCount;
    @DatabaseField(columnName = "icon")
    public String icon;
    @DatabaseField(columnName = "book_cover")
    public String bookCover;

    /**
     * Not a database column; holds the decoded first cover once it has been computed, with ""
     * meaning the row has none.
     */
    private String firstCover;

    public CategoryHomeItem() {
    }

    public CategoryHomeItem(CategoryStats.CategoryStatItem item, int categoryType) {
        this.categoryType = categoryType;
        name = item.name;
        bookCount = item.bookCount;
        monthlyCount = item.monthlyCount;
        icon = item.icon;
        bookCover = encodeCovers(item.bookCover);
    }

    // Covers are stored as a JSON array string
    private String encodeCovers(String[] covers) {
        if (covers == null)
            return null;
        return CommonUtil.toJson(covers);
    }

    private String[] decodeCovers(String str) {
        if (str == null)
            return null;
        return CommonUtil.fromJson(str, String[].class);
    }

    /**
     * Decodes bookCover at most once: for a stored value of ["a.jpg","b.jpg"] it returns "a.jpg",
     * and for null or an empty array it returns "". The result is cached, so later assignments to
     * bookCover do not change what it returns.
     */
    public String getFirstCover() {
        if (firstCover == null) {
            String[] covers = decodeCovers(bookCover);
            if (covers != null && covers.length > 0) {
                firstCover = covers[0];
            } else {
                firstCover = "";
            }
        }
        return firstCover;
    }

}
