/*
 * Lets the component that shows the main tabs be switched and asked for its tab.
 */
package com.dallalin.bookreader.common.main;

public interface MainTabHost {

    void setTab(MainTab tab);

    MainTab getTab();
}
