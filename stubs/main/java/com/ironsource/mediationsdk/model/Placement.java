// Stand-in for the ironSource SDK placement class com.ironsource.mediationsdk.model.Placement.
package com.ironsource.mediationsdk.model;

/**
 * Lacks the SDK's getters for the name and its reward; toString gives the name.
 */
public class Placement {

    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return placementName;
    }
}
