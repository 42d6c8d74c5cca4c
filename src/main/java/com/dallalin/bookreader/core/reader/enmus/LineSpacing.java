/*
 * Holds three line-spacing multipliers, with a lookup from a stored float and a cyclic step for
 * the setting dialog.
 */
package com.dallalin.bookreader.core.reader.enmus;

/**
 * 行间距: the line-spacing multipliers the setting dialog steps through.
 */
public enum LineSpacing {
    SMALL(1.0f),
    MEDIUM(1.5f),
    LARGE(2.0f);

    public final float spacing;

    LineSpacing(float spacing) {
        this.spacing = spacing;
    }

    /**
     * A stored value that matches no constant (nothing stored yet) gives MEDIUM.
     */
    public static LineSpacing fromSpacing(float spacing) {
        for (LineSpacing item : values()) {
            // The floats are compared exactly: a stored 1.5f finds MEDIUM, while 1.25f matches
            // nothing and falls through to the default.
            if (item.spacing == spacing) {
                return item;
            }
        }
        return MEDIUM;
    }

    /**
     * The next larger spacing; after the largest comes the smallest again.
     */
    public static LineSpacing next(LineSpacing spacing) {
        // From LARGE, whose ordinal is 2, this gives (2 + 1) % 3 = 0, which is SMALL.
        return values()[(spacing.ordinal() + 1) % values().length];
    }
}
