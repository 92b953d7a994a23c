/*
 * Stand-in for MD360Player4Android's MDPosition (com.asha.vrlib, not served): where a hotspot
 * stands in the VR scene. Called members only.
 */
package com.asha.vrlib.model;

public class MDPosition {
    private float z;

    public static MDPosition newInstance() {
        return new MDPosition();
    }

    public MDPosition setZ(float z) {
        this.z = z;
        return this;
    }

}
