/*
 * Gives typed access to the eleven required descendant views of the player_layout resource, whose
 * root must be a ConstraintLayout. Both inflate overloads build the view tree and pass it to bind.
 * bind looks up every id in a fixed order and either returns a new instance holding all of them or
 * throws naming the first id it could not find. Only bind calls the private constructor, and every
 * reference it stores is final, so a binding never points at a different view later.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.AdditionalInfo.CustomOverlayView;
import com.renrovo.divamobilelib.ui.PlayerWrapperFrameLayout;
import com.renrovo.divamobilelib.ui.TabWidget;
import com.renrovo.divamobilelib.ui.plugins.FloatingPanelOutsidePlayerView;

/**
 * Holds the views of its layout.<br>
 * Use static methods <code>{@link #inflate(LayoutInflater)}</code> or <code>{@link #bind(View)}</code>.
 */
public final class PlayerLayoutBinding {
    /**
     * bind sets this by casting the view it was given, not by looking it up, so it is the same
     * object that was passed to bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView backgroundImage;

    @NonNull
    public final CustomOverlayView overlayView;

    @NonNull
    public final RelativeLayout layoutRoot;

    @NonNull
    public final FloatingPanelOutsidePlayerView floatingPanel;

    /**
     * A Guideline only positions its ConstraintLayout siblings and is not drawn, but it is still a
     * required lookup: bind throws if the layout drops it.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final PlayerWrapperFrameLayout playerWrapper;

    @NonNull
    public final TabWidget tabWidget;

    @NonNull
    public final LinearLayout tabContainer;

    /**
     * titleText and subtitleText are both FontTextView, so swapping them in the constructor call
     * in bind would still compile; only the argument order keeps each field on its own view.
     */
    @NonNull
    public final FontTextView titleText;

    @NonNull
    public final FontTextView subtitleText;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameters follow the same order as the lookups in bind. The constructor does no checks of
     * its own and relies on bind having already rejected nulls.
     */
    private PlayerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backgroundImage,
            @NonNull CustomOverlayView overlayView, @NonNull RelativeLayout layoutRoot,
            @NonNull FloatingPanelOutsidePlayerView floatingPanel, @NonNull Guideline guideline,
            @NonNull PlayerWrapperFrameLayout playerWrapper, @NonNull TabWidget tabWidget,
            @NonNull LinearLayout tabContainer, @NonNull FontTextView titleText,
            @NonNull FontTextView subtitleText, @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.overlayView = overlayView;
        this.layoutRoot = layoutRoot;
        this.floatingPanel = floatingPanel;
        this.guideline = guideline;
        this.playerWrapper = playerWrapper;
        this.tabWidget = tabWidget;
        this.tabContainer = tabContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.viewPager = viewPager;
    }

    /**
     * Returns the same object as getRootView; this one exposes it as a plain View, while
     * getRootView keeps the ConstraintLayout type for callers that need it.
     */
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams can be built from a container for the root's layout
        // attributes, and the root is left detached; the caller must add getRoot() to a hierarchy
        // itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    public static PlayerLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater build LayoutParams for the
        // root from the parent's type, while the add itself waits for the check below.
        final View view = inflater.inflate(ResourceIds.LayoutIds.player_layout, parent, false);

        // If attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException; the suppressed ConstantConditions warning leaves that case
        // unchecked.
        if (attachToParent) {
            parent.addView(view);
        }

        // Binding runs after the optional add, so if a required id is missing the exception is
        // thrown while the new view is already inside parent.
        return bind(view);
    }

    @NonNull
    @SuppressWarnings("ConstantConditions")
    public static PlayerLayoutBinding bind(@NonNull View view) {
        // i always holds the id of the latest lookup. Each lookup is nested inside the success of
        // the one before, so reaching the throw means i names the lookup that returned null. For
        // example, if background_image and overlay_view resolve but layout_root does not, i is
        // layout_root's id and the eight later ids are never checked.
        int i = ResourceIds.Ids.background_image;
        // findChildViewById searches the children of view and their subtrees, not view itself, and
        // returns null when view is not a ViewGroup; in that case this first lookup fails and the
        // error names background_image.
        final ImageView backgroundImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (backgroundImage != null) {
            i = ResourceIds.Ids.overlay_view;
            final CustomOverlayView overlayView = (CustomOverlayView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (overlayView != null) {
                i = ResourceIds.Ids.layout_root;
                final RelativeLayout layoutRoot = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (layoutRoot != null) {
                    i = ResourceIds.Ids.floating_panel;
                    final FloatingPanelOutsidePlayerView floatingPanel = (FloatingPanelOutsidePlayerView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                    if (floatingPanel != null) {
                        i = ResourceIds.Ids.guideline;
                        final Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                        if (guideline != null) {
                            i = ResourceIds.Ids.player_wrapper;
                            final PlayerWrapperFrameLayout playerWrapper = (PlayerWrapperFrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                            if (playerWrapper != null) {
                                i = ResourceIds.Ids.tab_widget;
                                final TabWidget tabWidget = (TabWidget) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                if (tabWidget != null) {
                                    i = ResourceIds.Ids.tab_container;
                                    final LinearLayout tabContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                    if (tabContainer != null) {
                                        i = ResourceIds.Ids.title_text;
                                        final FontTextView titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                        if (titleText != null) {
                                            i = ResourceIds.Ids.subtitle_text;
                                            final FontTextView subtitleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                            if (subtitleText != null) {
                                                i = ResourceIds.Ids.view_pager;
                                                final ViewPager viewPager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                if (viewPager != null) {
                                                    // The root is cast to ConstraintLayout only after
                                                    // all eleven lookups succeed, so a root of another
                                                    // type throws ClassCastException here rather than
                                                    // the missing-view error.
                                                    return new PlayerLayoutBinding((ConstraintLayout) view, backgroundImage, overlayView,
                                                            layoutRoot, floatingPanel, guideline, playerWrapper, tabWidget,
                                                            tabContainer, titleText, subtitleText, viewPager);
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

        // getResourceName turns the numeric id into its package:type/entry form for the message,
        // and throws Resources.NotFoundException instead if these resources do not know the id.
        String name = view.getResources().getResourceName(i);
        // A missing view is reported as a NullPointerException, so callers that want to catch this
        // failure must catch that type.
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}
