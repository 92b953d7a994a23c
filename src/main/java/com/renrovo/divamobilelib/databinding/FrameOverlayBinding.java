/*
 * Holds the inflated frame overlay layout and its four child views as typed fields. inflate loads
 * the layout and passes the root to bind, which looks the children up by id in a fixed order and
 * throws NullPointerException naming the first one not found. The root must be a FrameLayout.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;

public final class FrameOverlayBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View firstView;

    @NonNull
    public final View secondView;

    @NonNull
    public final View thirdView;

    @NonNull
    public final FrameLayout frameContainer;

    private FrameOverlayBinding(@NonNull FrameLayout rootView, @NonNull View firstView,
                                @NonNull View secondView, @NonNull View thirdView,
                                @NonNull FrameLayout frameContainer) {
        this.rootView = rootView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.frameContainer = frameContainer;
    }

    @NonNull
    public View getRoot() {
        return getRootFrame();
    }

    @NonNull
    public FrameLayout getRootFrame() {
        return rootView;
    }

    @NonNull
    public static FrameOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToParent false keeps the inflater from adding the view, so the parent only lends
        // layout params. The view is added afterwards only when asked, and then parent must be
        // non-null.
        View root = inflater.inflate(ResourceIds.LayoutIds.frame_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameOverlayBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id before its lookup, so breaking out of the block leaves id at the view
        // that was missing.
        missingId: {
            id = ResourceIds.Ids.first_view;
            // firstView, secondView and thirdView are kept as plain Views, so any view type
            // passes. Only the container is cast to FrameLayout.
            View firstView = ViewBindings.findChildViewById(rootView, id);
            if (firstView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.second_view;
            View secondView = ViewBindings.findChildViewById(rootView, id);
            if (secondView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.third_view;
            View thirdView = ViewBindings.findChildViewById(rootView, id);
            if (thirdView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.overlay_container;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            return new FrameOverlayBinding((FrameLayout) rootView, firstView, secondView, thirdView,
                    frameContainer);
        }
        // getResourceName turns the numeric id back into its package:type/name form for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
