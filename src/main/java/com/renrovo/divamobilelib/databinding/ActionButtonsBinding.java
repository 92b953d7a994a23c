/*
 * Resolves one image button, one image view and two constraint layouts by resource ID, so callers
 * can read them as fields. inflate adds the layout's views straight under the given parent and
 * then binds against that parent, so the parent becomes the root. bind also works on a tree that
 * has already been built. Either all four views are found or an exception names the first ID that
 * was missing.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;

public final class ActionButtonsBinding {
    /**
     * Holds the view passed to bind; after inflate this is the caller's parent, not a view the
     * layout created.
     */
    private final View rootView;
    public final ImageButton actionButton;
    public final ImageView iconView;
    public final ConstraintLayout firstLayer;
    public final ConstraintLayout secondLayer;

    private ActionButtonsBinding(View rootView,
            ImageButton actionButton,
            ImageView iconView,
            ConstraintLayout firstLayer,
            ConstraintLayout secondLayer) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.firstLayer = firstLayer;
        this.secondLayer = secondLayer;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActionButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Null is rejected first because the inflated views are attached to parent and parent is
        // then the root that bind searches.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(ResourceIds.LayoutIds.actionButtons, parent);
        return bind(parent);
    }

    public static ActionButtonsBinding bind(View rootView) {
        // Views are looked up among the root's children; the first missing one is reported.
        int id = ResourceIds.Ids.actionButton;
        ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton != null) {
            id = ResourceIds.Ids.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView != null) {
                id = ResourceIds.Ids.firstLayer;
                ConstraintLayout firstLayer = ViewBindings.findChildViewById(rootView, id);
                if (firstLayer != null) {
                    id = ResourceIds.Ids.secondLayer;
                    ConstraintLayout secondLayer = ViewBindings.findChildViewById(rootView, id);
                    if (secondLayer != null) {
                        return new ActionButtonsBinding(rootView, actionButton, iconView, firstLayer, secondLayer);
                    }
                }
            }
        }
        // Reached as soon as any lookup returns null, with id still set to that lookup's ID. For
        // example, if iconView and secondLayer are both absent, the chain stops at iconView and
        // only that ID is named.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
