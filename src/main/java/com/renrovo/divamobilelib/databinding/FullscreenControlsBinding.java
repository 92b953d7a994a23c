/*
 * Binds the fullscreenControls layout, a LinearLayout root holding a FullscreenView, a
 * ControlBarSeekView, a ControlSwitchLiveState and an ImageView. inflate builds the view tree and
 * passes its root to bind. bind checks the four children by id in that order, and builds the
 * binding only if all are present. Otherwise it throws a NullPointerException naming the first
 * child that is absent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.ControlBarSeekView;
import com.renrovo.divamobilelib.ui.ControlSwitchLiveState;
import com.renrovo.divamobilelib.ui.FullscreenView;

public final class FullscreenControlsBinding {
    @androidx.annotation.NonNull
    public final FullscreenView fullscreenView;

    @androidx.annotation.NonNull
    public final ControlBarSeekView seekBar;

    @androidx.annotation.NonNull
    public final ControlSwitchLiveState liveSwitch;

    @androidx.annotation.NonNull
    public final ImageView imageView;

    /**
     * Reached only from bind, once all four lookups have succeeded, so no field is null.
     */
    private FullscreenControlsBinding(@androidx.annotation.NonNull LinearLayout rootLayout, @androidx.annotation.NonNull FullscreenView fullscreenView,
                                      @androidx.annotation.NonNull ControlBarSeekView seekBar, @androidx.annotation.NonNull ControlSwitchLiveState liveSwitch,
                                      @androidx.annotation.NonNull ImageView imageView) {
        this.rootLayout = rootLayout;
        this.fullscreenView = fullscreenView;
        this.seekBar = seekBar;
        this.liveSwitch = liveSwitch;
        this.imageView = imageView;
    }

    private final LinearLayout rootLayout;

    @androidx.annotation.NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @androidx.annotation.NonNull
    public static FullscreenControlsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static FullscreenControlsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so the returned view is the layout root that bind needs.
        // When attachToParent is true, the view is then added to a parent that must not be null.
        View root = inflater.inflate(ResourceIds.LayoutIds.fullscreenControls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static FullscreenControlsBinding bind(@androidx.annotation.NonNull View rootView) {
        // vid keeps the id of the last lookup tried. If the seek bar is the first missing view,
        // vid is ResourceIds.Ids.seekBar and the message names that resource.
        int vid;
        FullscreenView fullscreenView;

        vid = ResourceIds.Ids.fullscreenView;
        fullscreenView = (FullscreenView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
        if (fullscreenView != null) {
            vid = ResourceIds.Ids.seekBar;
            // Each lookup casts to the field's type, so a view found under the id but of another
            // class throws ClassCastException rather than the missing-view error.
            ControlBarSeekView seekBar = (ControlBarSeekView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
            if (seekBar != null) {
                vid = ResourceIds.Ids.liveSwitch;
                ControlSwitchLiveState liveSwitch = (ControlSwitchLiveState) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                if (liveSwitch != null) {
                    vid = ResourceIds.Ids.imageView;
                    ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                    if (imageView != null) {
                        // The root cast requires the layout's root to be a LinearLayout.
                        return new FullscreenControlsBinding((LinearLayout) rootView, fullscreenView, seekBar, liveSwitch, imageView);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(vid);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
