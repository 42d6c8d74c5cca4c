/*
 * Process-wide singleton that forwards tab selection and queries to one registered host; with no
 * host, selecting does nothing and getTab returns null.
 */
package com.dallalin.bookreader.common.main;

public class MainTabManager {

    private static MainTabManager instance = new MainTabManager();

    private MainTabHost host;

    private MainTabManager() {
    }

    public static MainTabManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier host; passing null detaches it.
     */
    public void setHost(MainTabHost host) {
        this.host = host;
    }

    public void selectTab(MainTab tab) {
        if (this.host != null) {
            this.host.setTab(tab);
        }
    }

    public MainTab getTab() {
        if (this.host != null) {
            return this.host.getTab();
        }
        return null;
    }

}
