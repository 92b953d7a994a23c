/*
 * Binds the text_row layout, a LinearLayout root holding two FontTextViews. The root is cast once
 * and stored both as rootView and as contentLayout, so both fields refer to the same object.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class TextRowBinding {
    private final LinearLayout rootView;
    public final FontTextView primaryText;
    public final FontTextView secondaryText;
    public final LinearLayout contentLayout;

    private TextRowBinding(LinearLayout rootView, FontTextView primaryText, FontTextView secondaryText, LinearLayout contentLayout) {
        this.rootView = rootView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.contentLayout = contentLayout;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static TextRowBinding bind(View rootView) {
        int id = ResourceIds.Ids.text_row_primary;
        FontTextView primaryText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
        if (primaryText != null) {
            id = ResourceIds.Ids.text_row_secondary;
            FontTextView secondaryText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (secondaryText != null) {
                // The cast happens only after both texts are found. A root that is not a
                // LinearLayout throws ClassCastException at this point.
                LinearLayout contentLayout = (LinearLayout) rootView;
                return new TextRowBinding(contentLayout, primaryText, secondaryText, contentLayout);
            }
        }
        // id is text_row_primary here if the first lookup failed, or text_row_secondary if only
        // the second did.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TextRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TextRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Not attached by the inflater. parent, if given, only shapes layout params until addView
        // below runs when attachToParent is true.
        View result = inflater.inflate(ResourceIds.LayoutIds.text_row, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        return bind(result);
    }
}
