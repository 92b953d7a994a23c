/*
 * Binds the overlay layout after inflating it directly into a required parent, which then serves
 * as the bound root. bind finds a ConstraintLayout container, two FontTextViews and a LinearLayout
 * button row, in that order. It throws naming the first one that is absent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class OverlayBinding {
    /**
     * Plain View because it is the parent passed to inflate, or whatever view bind receives.
     */
    private final View rootView;
    public final ConstraintLayout container;
    public final FontTextView titleText;
    public final FontTextView subtitleText;
    public final LinearLayout buttonRow;

    private OverlayBinding(View rootView, ConstraintLayout container, FontTextView titleText, FontTextView subtitleText, LinearLayout buttonRow) {
        this.rootView = rootView;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonRow = buttonRow;
    }

    public View getRoot() {
        return rootView;
    }

    public static OverlayBinding bind(View rootView) {
        int id = ResourceIds.Ids.overlay_container;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = ResourceIds.Ids.overlay_title;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.Ids.overlay_subtitle;
                FontTextView subtitleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ResourceIds.Ids.overlay_button_row;
                    LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (buttonRow != null) {
                        // rootView is not cast, unlike bindings with a typed root, so any view
                        // containing these IDs works.
                        return new OverlayBinding(rootView, container, titleText, subtitleText, buttonRow);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static OverlayBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Attaches to parent because a non-null root is given. The call returns parent, so binding
        // parent gives the same result.
        inflater.inflate(ResourceIds.LayoutIds.overlay, parent);
        // Because parent is bound, getRoot later returns parent rather than a view from the
        // overlay layout.
        return bind(parent);
    }
}
