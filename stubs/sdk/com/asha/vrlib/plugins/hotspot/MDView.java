/*
 * Stand-in for MD360Player4Android's MDView (com.asha.vrlib, not served): an Android view shown
 * as a hotspot in the VR scene. invalidate() lays the view out at the builder's size, as it would
 * be drawn into the scene. Called members only.
 */
package com.asha.vrlib.plugins.hotspot;

import android.view.View;

import com.asha.vrlib.model.MDViewBuilder;

public class MDView {
    private final MDViewBuilder builder;

    public MDView(MDViewBuilder builder) {
        this.builder = builder;
    }

    public String getTag() {
        return builder.tag;
    }

    public void invalidate() {
        View view = builder.view;
        if (view == null) return;
        view.measure(View.MeasureSpec.makeMeasureSpec(builder.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(builder.height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, builder.width, builder.height);
    }
}
