/*
 * Binds the playPauseControls layout. It is a LinearLayout root holding a PlayPauseView and a left
 * and a right group, each made of an ImageButton, a FrameLayout and a FontTextView label. inflate
 * creates the tree and passes its root to bind. bind finds the seven children by id, the
 * PlayPauseView first, then the left group, then the right, and builds the binding only when all
 * are present. The first one absent ends in a NullPointerException naming its resource.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.PlayPauseView;

public final class PlayPauseControlsBinding {
    @androidx.annotation.NonNull
    public final PlayPauseView playPauseView;

    @androidx.annotation.NonNull
    public final ImageButton leftButton;

    @androidx.annotation.NonNull
    public final FrameLayout leftFrame;

    @androidx.annotation.NonNull
    public final FontTextView leftLabel;

    @androidx.annotation.NonNull
    public final ImageButton rightButton;

    @androidx.annotation.NonNull
    public final FrameLayout rightFrame;

    @androidx.annotation.NonNull
    public final FontTextView rightLabel;

    /**
     * Called only from bind after all seven lookups succeeded. The left and right arguments share
     * types pairwise, so swapping two of them would still compile but bind the wrong views.
     */
    private PlayPauseControlsBinding(@androidx.annotation.NonNull LinearLayout rootLayout, @androidx.annotation.NonNull PlayPauseView playPauseView,
                                     @androidx.annotation.NonNull ImageButton leftButton, @androidx.annotation.NonNull FrameLayout leftFrame,
                                     @androidx.annotation.NonNull FontTextView leftLabel, @androidx.annotation.NonNull ImageButton rightButton,
                                     @androidx.annotation.NonNull FrameLayout rightFrame, @androidx.annotation.NonNull FontTextView rightLabel) {
        this.rootLayout = rootLayout;
        this.playPauseView = playPauseView;
        this.leftButton = leftButton;
        this.leftFrame = leftFrame;
        this.leftLabel = leftLabel;
        this.rightButton = rightButton;
        this.rightFrame = rightFrame;
        this.rightLabel = rightLabel;
    }

    /**
     * The same object bind received, kept as a LinearLayout.
     */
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
    public static PlayPauseControlsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no container layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static PlayPauseControlsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root that bind needs. When
        // attachToParent is true, the parent must be non-null.
        View root = inflater.inflate(ResourceIds.LayoutIds.playPauseControls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PlayPauseControlsBinding bind(@androidx.annotation.NonNull View rootView) {
        // vid holds the id of the last lookup tried. Example: if the left group is complete but
        // the right button lookup returns null, vid is ResourceIds.Ids.rightButton and the message
        // names that resource, while rightFrame and rightLabel are never looked up.
        int vid;
        PlayPauseView playPauseView;

        vid = ResourceIds.Ids.playPauseView;
        playPauseView = (PlayPauseView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
        if (playPauseView != null) {
            vid = ResourceIds.Ids.leftButton;
            // Each cast to the field's type throws ClassCastException if a view of another class
            // carries the id.
            ImageButton leftButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
            if (leftButton != null) {
                vid = ResourceIds.Ids.leftFrame;
                FrameLayout leftFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                if (leftFrame != null) {
                    vid = ResourceIds.Ids.leftLabel;
                    FontTextView leftLabel = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                    if (leftLabel != null) {
                        vid = ResourceIds.Ids.rightButton;
                        ImageButton rightButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                        if (rightButton != null) {
                            vid = ResourceIds.Ids.rightFrame;
                            FrameLayout rightFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                            if (rightFrame != null) {
                                vid = ResourceIds.Ids.rightLabel;
                                FontTextView rightLabel = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
                                if (rightLabel != null) {
                                    // The root cast requires the layout's root to be a
                                    // LinearLayout; otherwise it throws ClassCastException rather
                                    // than the missing-view error.
                                    return new PlayPauseControlsBinding((LinearLayout) rootView, playPauseView, leftButton, leftFrame, leftLabel, rightButton,
                                            rightFrame, rightLabel);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into the
        // resource name used in the message.
        String missingId = rootView.getResources().getResourceName(vid);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
