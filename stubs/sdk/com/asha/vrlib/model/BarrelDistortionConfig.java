/*
 * Stand-in for MD360Player4Android's BarrelDistortionConfig (com.asha.vrlib, not served): the VR
 * view's lens correction. Called members only.
 */
package com.asha.vrlib.model;

public class BarrelDistortionConfig {
    private boolean defaultEnabled;
    private float scale = 1f;

    public BarrelDistortionConfig setDefaultEnabled(boolean enabled) {
        this.defaultEnabled = enabled;
        return this;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }

    public BarrelDistortionConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
