/*
 * Maps each shelf display mode to the int it is stored as and to the layout resource used for its
 * items.
 */
package com.dallalin.bookreader.core.index.domian;

import com.reader.zhuishushenqi.free.ebook.novel.R;

/**
 * How the bookshelf lists its books; value is what BookshelfPreference.DISPLAY_MODE stores and
 * layoutRes the item layout BookshelfAdapter binds for the mode.
 */
public enum BookshelfDisplayMode {
    MODE_LIST(0, R.layout.view_bookshelf_list_item),
    MODE_GRID(1, R.layout.view_bookshelf_grid_item);

    public final int value;
    public final int layoutRes;

    BookshelfDisplayMode(int value, int layoutRes) {
        this.value = value;
        this.layoutRes = layoutRes;
    }

    /**
     * An unknown value, such as the unset default, gives MODE_LIST.
     */
    public static BookshelfDisplayMode fromValue(int value) {
        // Scans the two modes in order: fromValue(1) gives MODE_GRID, while fromValue(0) or
        // fromValue(5) gives MODE_LIST.
        for (BookshelfDisplayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return MODE_LIST;
    }
}
