/*
 * Stand-in for MD360Player4Android's MDViewBuilder (com.asha.vrlib, not served): describes an
 * Android view shown as a hotspot in the VR scene. Called members only.
 */
package com.asha.vrlib.model;

import android.view.View;

public class MDViewBuilder {
    public View view;
    public int width;
    public int height;
    public float sizeX;
    public float sizeY;
    public MDPosition position;
    public String title;
    public String tag;

    public static MDViewBuilder create() {
        return new MDViewBuilder();
    }

    public MDViewBuilder provider(View view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
        return this;
    }

    public MDViewBuilder size(float x, float y) {
        this.sizeX = x;
        this.sizeY = y;
        return this;
    }

    public MDViewBuilder position(MDPosition position) {
        this.position = position;
        return this;
    }

    public MDViewBuilder title(String title) {
        this.title = title;
        return this;
    }

    public MDViewBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }
}
