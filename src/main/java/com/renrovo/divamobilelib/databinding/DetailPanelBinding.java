/*
 * Binds the detail_panel layout by finding fourteen required child views under a LinearLayout root
 * and holding them as public fields. inflate builds the tree without attaching it, optionally adds
 * it to a parent, then calls bind. bind can also run on an existing view, as ItemListBinding does
 * for its header.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class DetailPanelBinding {
    private final LinearLayout rootView;
    /**
     * Every public field is final and non-null once built, because bind constructs the object only
     * after all fourteen lookups succeed.
     */
    public final View topDivider;
    public final View bottomDivider;
    public final FontTextView titleText;
    public final ImageView iconImage;
    public final LinearLayout actionsRow;
    public final ImageView badgeImage;
    public final View separatorOne;
    public final View separatorTwo;
    public final View progressIndicator;
    public final LinearLayout footerLayout;
    public final ImageView closeIcon;
    public final FontTextView subtitleText;
    public final View overlayView;
    public final FontTextView captionText;

    /**
     * Private, so instances come only from bind, which has already checked each argument.
     */
    private DetailPanelBinding(LinearLayout rootView, View topDivider, View bottomDivider, FontTextView titleText, ImageView iconImage, LinearLayout actionsRow, ImageView badgeImage, View separatorOne, View separatorTwo, View progressIndicator, LinearLayout footerLayout, ImageView closeIcon, FontTextView subtitleText, View overlayView, FontTextView captionText) {
        this.rootView = rootView;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.actionsRow = actionsRow;
        this.badgeImage = badgeImage;
        this.separatorOne = separatorOne;
        this.separatorTwo = separatorTwo;
        this.progressIndicator = progressIndicator;
        this.footerLayout = footerLayout;
        this.closeIcon = closeIcon;
        this.subtitleText = subtitleText;
        this.overlayView = overlayView;
        this.captionText = captionText;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * Looks up each child in a fixed order and stops at the first one that is missing. id always
     * holds the ID last searched, so when the chain falls through it names exactly the absent
     * view. For example, if both dividers and the title exist but the icon does not, id is
     * detail_panel_icon at the throw, and the later IDs are never checked.
     */
    public static DetailPanelBinding bind(View rootView) {
        int id = ResourceIds.Ids.detail_panel_top_divider;
        // findChildViewById searches rootView's descendants, not rootView itself, and returns null
        // when nothing matches.
        View topDivider = ViewBindings.findChildViewById(rootView, id);
        if (topDivider != null) {
            id = ResourceIds.Ids.detail_panel_bottom_divider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider != null) {
                id = ResourceIds.Ids.detail_panel_title;
                // The cast expects the layout to declare this ID on a FontTextView. Any other type
                // throws ClassCastException rather than the missing-view error.
                FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ResourceIds.Ids.detail_panel_icon;
                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                    if (iconImage != null) {
                        id = ResourceIds.Ids.detail_panel_actions;
                        LinearLayout actionsRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (actionsRow != null) {
                            id = ResourceIds.Ids.detail_panel_badge;
                            ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (badgeImage != null) {
                                id = ResourceIds.Ids.detail_panel_separator_one;
                                View separatorOne = ViewBindings.findChildViewById(rootView, id);
                                if (separatorOne != null) {
                                    id = ResourceIds.Ids.detail_panel_separator_two;
                                    View separatorTwo = ViewBindings.findChildViewById(rootView, id);
                                    if (separatorTwo != null) {
                                        id = ResourceIds.Ids.detail_panel_progress;
                                        View progressIndicator = ViewBindings.findChildViewById(rootView, id);
                                        if (progressIndicator != null) {
                                            id = ResourceIds.Ids.detail_panel_footer;
                                            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (footerLayout != null) {
                                                id = ResourceIds.Ids.detail_panel_close;
                                                ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (closeIcon != null) {
                                                    id = ResourceIds.Ids.detail_panel_subtitle;
                                                    FontTextView subtitleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (subtitleText != null) {
                                                        id = ResourceIds.Ids.detail_panel_overlay;
                                                        View overlayView = ViewBindings.findChildViewById(rootView, id);
                                                        if (overlayView != null) {
                                                            id = ResourceIds.Ids.detail_panel_caption;
                                                            FontTextView captionText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (captionText != null) {
                                                                // Reached only when every lookup succeeded. The root
                                                                // must be a LinearLayout, or the cast fails here
                                                                // after all children were found.
                                                                return new DetailPanelBinding((LinearLayout) rootView, topDivider, bottomDivider, titleText, iconImage, actionsRow, badgeImage, separatorOne, separatorTwo, progressIndicator, footerLayout, closeIcon, subtitleText, overlayView, captionText);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name for the message. An ID with no resource
        // entry would make getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown before any binding object exists, so a failed bind leaves no partial instance
        // behind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Passes no parent, so the inflated root gets no layout params from a parent and is never
     * attached.
     */
    public static DetailPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DetailPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent, when given, only supplies layout params. The view is
        // added explicitly below when attachToParent is true, which requires a non-null parent.
        View result = inflater.inflate(ResourceIds.LayoutIds.detail_panel, parent, false);
        if (attachToParent) {
            parent.addView(result);
        }
        // The returned binding's root is the newly inflated view, not parent.
        return bind(result);
    }
}
