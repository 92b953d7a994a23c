/*
 * Binds the match_card layout, whose root is a ConstraintLayout, to eight public child references.
 * bind checks seven descendants in order: header, title, content, icon, badge, subtitle and
 * action. It fills footerLayout with the root itself, so getRootView and footerLayout return the
 * same object. inflate creates the tree unattached, optionally adds it to a parent, then calls
 * bind.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class MatchCardBinding {
    private final ConstraintLayout rootView;
    /**
     * Typed as plain View, so any view type may carry the header ID without a cast failing.
     */
    public final View headerView;
    public final FontTextView titleText;
    public final LinearLayout contentLayout;
    public final ImageView iconImage;
    public final ImageView badgeImage;
    public final ConstraintLayout footerLayout;
    public final FontTextView subtitleText;
    public final ConstraintLayout actionLayout;

    private MatchCardBinding(ConstraintLayout rootView, View headerView, FontTextView titleText, LinearLayout contentLayout, ImageView iconImage, ImageView badgeImage, ConstraintLayout footerLayout, FontTextView subtitleText, ConstraintLayout actionLayout) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.iconImage = iconImage;
        this.badgeImage = badgeImage;
        this.footerLayout = footerLayout;
        this.subtitleText = subtitleText;
        this.actionLayout = actionLayout;
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * id tracks the ID under test, and the first missing view makes the chain fall through to a
     * message naming it. For example, if header, title, content and icon exist but the badge does
     * not, the message names match_card_badge.
     */
    public static MatchCardBinding bind(View rootView) {
        int id = ResourceIds.Ids.match_card_header;
        // match holds the view that becomes headerView.
        View match = ViewBindings.findChildViewById(rootView, id);
        if (match != null) {
            id = ResourceIds.Ids.match_card_title;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ResourceIds.Ids.match_card_content;
                LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (contentLayout != null) {
                    id = ResourceIds.Ids.match_card_icon;
                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = ResourceIds.Ids.match_card_badge;
                        ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (badgeImage != null) {
                            // the root layout doubles as the footer layout
                            ConstraintLayout footer = (ConstraintLayout) rootView;
                            // The root cast above runs only after the first five lookups succeed.
                            // A root that is not a ConstraintLayout and also lacks, say, the icon
                            // therefore fails with the missing-view error, not ClassCastException.
                            id = ResourceIds.Ids.match_card_subtitle;
                            FontTextView subtitleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
                            if (subtitleText != null) {
                                id = ResourceIds.Ids.match_card_action;
                                ConstraintLayout actionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (actionLayout != null) {
                                    // footer fills both the root slot and the footerLayout slot.
                                    // Any change made through footerLayout also changes the view
                                    // that getRoot returns.
                                    return new MatchCardBinding(footer, match, titleText, contentLayout, iconImage, badgeImage, footer, subtitleText, actionLayout);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MatchCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MatchCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so parent only supplies layout params. If attachToParent is
        // true with a null parent, the call fails at addView.
        View result = inflater.inflate(ResourceIds.LayoutIds.match_card, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        return bind(result);
    }
}
