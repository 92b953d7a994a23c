/*
 * Wraps a view inflated from the cachedImage layout, whose root ConstraintLayout holds a
 * CachedImageView and a FontTextView caption. inflate creates the view and hands it to bind. bind
 * finds both children by id and builds the binding, and a missing child ends in a
 * NullPointerException that names its id.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.CachedImageView;
import com.renrovo.divamobilelib.components.FontTextView;

public final class CachedImageBinding {
    @androidx.annotation.NonNull
    public final ConstraintLayout contentLayout;

    @androidx.annotation.NonNull
    public final CachedImageView cachedImage;

    @androidx.annotation.NonNull
    public final FontTextView captionText;

    private CachedImageBinding(@androidx.annotation.NonNull ConstraintLayout rootLayout, @androidx.annotation.NonNull ConstraintLayout contentLayout,
                               @androidx.annotation.NonNull CachedImageView cachedImage, @androidx.annotation.NonNull FontTextView captionText) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.cachedImage = cachedImage;
        this.captionText = captionText;
    }

    private final ConstraintLayout rootLayout;

    @androidx.annotation.NonNull
    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @androidx.annotation.NonNull
    public static CachedImageBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached to anything.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static CachedImageBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and adds the view by hand afterwards, so bind
        // receives the layout's own root rather than the parent. When attachToParent is true,
        // parent must be non-null for addView.
        View root = inflater.inflate(ResourceIds.LayoutIds.cachedImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static CachedImageBinding bind(@androidx.annotation.NonNull View rootView) {
        // Throws ClassCastException if the given root is not a ConstraintLayout, before any child
        // lookup runs.
        ConstraintLayout layout = (ConstraintLayout) rootView;
        CachedImageView cachedImageView;
        FontTextView captionTextView;
        int vid;

        // vid always holds the id of the last lookup tried, so when one fails the message after
        // the if blocks names that view. For example, if the image is found but the caption is
        // not, vid is still ResourceIds.Ids.captionText.
        vid = ResourceIds.Ids.cachedImage;
        cachedImageView = (CachedImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
        if (cachedImageView != null) {
            vid = ResourceIds.Ids.captionText;
            captionTextView = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, vid);
            if (captionTextView != null) {
                // The root layout also serves as the content layout.
                return new CachedImageBinding(layout, layout, cachedImageView, captionTextView);
            }
        }
        String missingId = rootView.getResources().getResourceName(vid);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
