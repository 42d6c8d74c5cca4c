/*
 * Main-screen tabs with stable integer values; fromValue restores a tab from its stored value.
 */
package com.dallalin.bookreader.common.main;

public enum MainTab {

    TAB_BOOKSHELF(0),

    TAB_RANKING(1),

    TAB_CATEGORY(2);

    private int value;

    MainTab(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values, such as 5 or -1, fall back to the bookshelf tab rather than null.
     */
    public static MainTab fromValue(int value) {
        for (MainTab tab : values()) {
            if (tab.getValue() == value) {
                return tab;
            }
        }
        return TAB_BOOKSHELF;
    }

}
