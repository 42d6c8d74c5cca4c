// Stand-in for the ironSource SDK placement class com.ironsource.mediationsdk.model.l (called under its obfuscated name).
package com.ironsource.mediationsdk.model;

public class l {

    private final String placementName;

    public l(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return placementName;
    }
}
