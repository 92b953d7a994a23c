/*
 * Binds the cardProgress layout: a LinearLayout root holding a CardView, a poster image, an
 * overlay, a circular progress indicator, status text, title and subtitle text, two side images, a
 * divider, an inner LinearLayout and two guidelines. inflate produces the view tree and passes its
 * root to bind. bind looks up thirteen children by id in a fixed nested order and builds the
 * binding only once every one is present. The first missing view stops the search, and a
 * NullPointerException names its resource id.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CardProgressBinding {
    /**
     * A plain View looked up by the divider id; the lookup accepts any view class for it.
     */
    @androidx.annotation.NonNull
    public final View divider;

    /**
     * Bound from the cardTitleText id, not from an id named titleText.
     */
    @androidx.annotation.NonNull
    public final FontTextView titleText;

    @androidx.annotation.NonNull
    public final ImageView leftImage;

    @androidx.annotation.NonNull
    public final ImageView rightImage;

    @androidx.annotation.NonNull
    public final Guideline startGuideline;

    @androidx.annotation.NonNull
    public final CircularProgressIndicator progressIndicator;

    @androidx.annotation.NonNull
    public final TextView statusText;

    @androidx.annotation.NonNull
    public final CardView cardView;

    @androidx.annotation.NonNull
    public final ImageView posterImage;

    @androidx.annotation.NonNull
    public final Guideline endGuideline;

    /**
     * Bound from the cardOverlay id and typed only as View.
     */
    @androidx.annotation.NonNull
    public final View overlay;

    /**
     * Found by id among the root's children, so it is a separate LinearLayout from the root held
     * in rootLayout.
     */
    @androidx.annotation.NonNull
    public final LinearLayout contentLayout;

    @androidx.annotation.NonNull
    public final FontTextView subtitleText;

    /**
     * Only bind calls this, after every lookup succeeded, so each field is non-null. The argument
     * order must match the assignments below, because several arguments share a type, such as the
     * two Guidelines and the three ImageViews, and a swap would still compile.
     */
    private CardProgressBinding(@androidx.annotation.NonNull LinearLayout rootLayout, @androidx.annotation.NonNull View divider,
                                @androidx.annotation.NonNull FontTextView titleText, @androidx.annotation.NonNull ImageView leftImage,
                                @androidx.annotation.NonNull ImageView rightImage, @androidx.annotation.NonNull Guideline startGuideline,
                                @androidx.annotation.NonNull CircularProgressIndicator progressIndicator, @androidx.annotation.NonNull TextView statusText,
                                @androidx.annotation.NonNull CardView cardView, @androidx.annotation.NonNull ImageView posterImage,
                                @androidx.annotation.NonNull Guideline endGuideline, @androidx.annotation.NonNull View overlay,
                                @androidx.annotation.NonNull LinearLayout contentLayout, @androidx.annotation.NonNull FontTextView subtitleText) {
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.titleText = titleText;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.startGuideline = startGuideline;
        this.progressIndicator = progressIndicator;
        this.statusText = statusText;
        this.cardView = cardView;
        this.posterImage = posterImage;
        this.endGuideline = endGuideline;
        this.overlay = overlay;
        this.contentLayout = contentLayout;
        this.subtitleText = subtitleText;
    }

    /**
     * The same object bind received, kept with its LinearLayout type.
     */
    private final LinearLayout rootLayout;

    @androidx.annotation.NonNull
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Hands back the root widened to View for callers that only need that type.
     */
    @androidx.annotation.NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @androidx.annotation.NonNull
    public static CardProgressBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static CardProgressBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given, so the parent only
        // supplies layout params and the returned view is the layout root that bind expects.
        // Attaching then happens through addView, which needs a non-null parent.
        View root = inflater.inflate(ResourceIds.LayoutIds.cardProgress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static CardProgressBinding bind(@androidx.annotation.NonNull View rootView) {
        // Holds the id of the lookup in progress, and the message after the nested blocks reads
        // it, so it names the first view not found. Example: divider, title and left image are
        // found but the right image lookup returns null, so __viewId is still
        // ResourceIds.Ids.rightImage and no later lookups run.
        int __viewId;
        __viewId = ResourceIds.Ids.divider;
        // findChildViewById searches the root's children for the id. Each result is cast to the
        // type its field needs, so a view with the right id but another class throws
        // ClassCastException instead of the missing-view error.
        View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
        if (divider != null) {
            FontTextView titleText;
            ImageView leftImage;
            ImageView rightImage;
            __viewId = ResourceIds.Ids.cardTitleText;
            titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
            if (titleText != null) {
                __viewId = ResourceIds.Ids.leftImage;
                leftImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                if (leftImage != null) {
                    __viewId = ResourceIds.Ids.rightImage;
                    rightImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                    if (rightImage != null) {
                        Guideline startGuideline;
                        CircularProgressIndicator progressIndicator;
                        TextView statusText;
                        __viewId = ResourceIds.Ids.startGuideline;
                        startGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                        if (startGuideline != null) {
                            __viewId = ResourceIds.Ids.progressIndicator;
                            progressIndicator = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                            if (progressIndicator != null) {
                                __viewId = ResourceIds.Ids.statusText;
                                statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                if (statusText != null) {
                                    CardView cardView;
                                    ImageView posterImage;
                                    Guideline endGuideline;
                                    __viewId = ResourceIds.Ids.cardView;
                                    cardView = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                    if (cardView != null) {
                                        __viewId = ResourceIds.Ids.posterImage;
                                        posterImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                        if (posterImage != null) {
                                            __viewId = ResourceIds.Ids.endGuideline;
                                            endGuideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                            if (endGuideline != null) {
                                                View overlay;
                                                LinearLayout contentLayout;
                                                FontTextView subtitleText;
                                                __viewId = ResourceIds.Ids.cardOverlay;
                                                overlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                if (overlay != null) {
                                                    __viewId = ResourceIds.Ids.contentLayout;
                                                    contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                    if (contentLayout != null) {
                                                        __viewId = ResourceIds.Ids.subtitleText;
                                                        subtitleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                        if (subtitleText != null) {
                                                            // The root cast requires the layout's root to be a
                                                            // LinearLayout.
                                                            return new CardProgressBinding((LinearLayout) rootView, divider, titleText, leftImage, rightImage,
                                                                    startGuideline, progressIndicator, statusText, cardView, posterImage, endGuideline, overlay,
                                                                    contentLayout, subtitleText);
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
        // Reached only when a lookup returned null. getResourceName turns the stored numeric id
        // into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(__viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
