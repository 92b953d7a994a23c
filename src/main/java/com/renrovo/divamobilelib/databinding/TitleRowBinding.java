/*
 * Binds the title_row layout: one FontTextView found under a LinearLayout root. That root is
 * stored as both rootView and contentLayout.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class TitleRowBinding {
    private final LinearLayout rootView;
    public final FontTextView titleText;
    /**
     * Same instance as rootView, taken from the cast root in bind rather than found by lookup.
     */
    public final LinearLayout contentLayout;

    private TitleRowBinding(LinearLayout rootView, FontTextView titleText, LinearLayout contentLayout) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    public static TitleRowBinding bind(View rootView) {
        // There is a single lookup, so on failure id is always title_row_title and the message
        // names it. The root is cast only after that lookup succeeds.
        int id = ResourceIds.Ids.title_row_title;
        FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            LinearLayout contentLayout = (LinearLayout) rootView;
            return new TitleRowBinding(contentLayout, titleText, contentLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static TitleRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static TitleRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. parent supplies layout params, and it receives the view through
        // addView only when attachToParent is true.
        View result = inflater.inflate(ResourceIds.LayoutIds.title_row, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        return bind(result);
    }
}
