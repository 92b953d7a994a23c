/*
 * Binds the player controls layout to twenty typed fields: buttons, texts, images, bars, the
 * error, page-indicator, play-pause, ad, seek-bar and player views, and plain Views. inflate
 * attaches the layout's views directly to the given parent and then binds against that parent. The
 * parent is thus both the lookup root and the binding's root. bind can also be run on an existing
 * tree. It checks each required ID in a fixed order and throws on the first missing one, so a
 * returned binding never holds a null field.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.AdvView;
import com.renrovo.divamobilelib.ui.BaseControlsView;
import com.renrovo.divamobilelib.ui.ControlErrorView;
import com.renrovo.divamobilelib.ui.CustomExoplayerView;
import com.renrovo.divamobilelib.ui.PageIndicatorView;
import com.renrovo.divamobilelib.ui.PlayPauseView;
import com.renrovo.divamobilelib.ui.SafeAreaView;
import com.renrovo.divamobilelib.ui.SeekBarsView;

public final class PlayerControlsBinding2 {
    /**
     * The caller's parent after inflate, or the view given to bind; no cast is applied, so any
     * View type is accepted here.
     */
    private final View rootView;
    public final AdvView advView;
    public final ImageButton backButton;
    public final BaseControlsView controlsView;
    public final FrameLayout container;
    /**
     * Named frame, but filled from the header ID in bind; the view carrying that ID must be a
     * FrameLayout.
     */
    public final FrameLayout frame;
    public final ControlErrorView errorView;
    public final PageIndicatorView pageIndicator;
    public final ImageButton fullscreenButton;
    public final PlayPauseView playPauseView;
    public final CustomExoplayerView exoPlayerView;
    public final SeekBarsView seekBars;
    public final FontTextView timeText;
    public final FontTextView titleText;
    public final ImageView logo;
    public final ImageView thumbnail;
    /**
     * Declared as plain View, so any view class with this ID is accepted without a type check.
     */
    public final View dividerOverlay;
    public final SafeAreaView safeArea;
    public final LinearLayout topBar;
    public final LinearLayout bottomBar;
    /**
     * Like dividerOverlay, typed as plain View, so only the ID has to match.
     */
    public final View shade;

    private PlayerControlsBinding2(View rootView,
            AdvView advView,
            ImageButton backButton,
            BaseControlsView controlsView,
            FrameLayout container,
            FrameLayout frame,
            ControlErrorView errorView,
            PageIndicatorView pageIndicator,
            ImageButton fullscreenButton,
            PlayPauseView playPauseView,
            CustomExoplayerView exoPlayerView,
            SeekBarsView seekBars,
            FontTextView timeText,
            FontTextView titleText,
            ImageView logo,
            ImageView thumbnail,
            View dividerOverlay,
            SafeAreaView safeArea,
            LinearLayout topBar,
            LinearLayout bottomBar,
            View shade) {
        this.rootView = rootView;
        this.advView = advView;
        this.backButton = backButton;
        this.controlsView = controlsView;
        this.container = container;
        this.frame = frame;
        this.errorView = errorView;
        this.pageIndicator = pageIndicator;
        this.fullscreenButton = fullscreenButton;
        this.playPauseView = playPauseView;
        this.exoPlayerView = exoPlayerView;
        this.seekBars = seekBars;
        this.timeText = timeText;
        this.titleText = titleText;
        this.logo = logo;
        this.thumbnail = thumbnail;
        this.dividerOverlay = dividerOverlay;
        this.safeArea = safeArea;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.shade = shade;
    }

    public View getRoot() {
        return rootView;
    }

    public static PlayerControlsBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        // Refused up front since inflate attaches into parent and then binds against it; a null
        // parent leaves no root to search.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Two-argument inflate attaches to parent when parent is not null, and its returned view
        // is parent itself, so the result is ignored and parent is bound.
        inflater.inflate(ResourceIds.LayoutIds.playerControls, parent);
        return bind(parent);
    }

    /**
     * The root is only searched, never cast, so it may be any view whose children hold every
     * required ID.
     */
    public static PlayerControlsBinding2 bind(View rootView) {
        // Views are looked up among the root's children; the first missing one is reported.
        int id = ResourceIds.Ids.advView;
        // A view found under an ID but of another class causes a ClassCastException on assignment,
        // not the missing-view exception.
        AdvView advView = ViewBindings.findChildViewById(rootView, id);
        if (advView != null) {
            id = ResourceIds.Ids.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton != null) {
                id = ResourceIds.Ids.thumbnail;
                ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
                if (thumbnail != null) {
                    id = ResourceIds.Ids.titleText;
                    FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ResourceIds.Ids.controlsView;
                        BaseControlsView controlsView = ViewBindings.findChildViewById(rootView, id);
                        if (controlsView != null) {
                            // The FrameLayout field is resolved from the header ID, so renaming
                            // either the field or the ID leaves the other unchanged.
                            id = ResourceIds.Ids.header;
                            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
                            if (frame != null) {
                                id = ResourceIds.Ids.dividerOverlay;
                                View dividerOverlay = ViewBindings.findChildViewById(rootView, id);
                                if (dividerOverlay != null) {
                                    id = ResourceIds.Ids.errorView;
                                    ControlErrorView errorView = ViewBindings.findChildViewById(rootView, id);
                                    if (errorView != null) {
                                        id = ResourceIds.Ids.topBar;
                                        LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
                                        if (topBar != null) {
                                            id = ResourceIds.Ids.bottomBar;
                                            LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
                                            if (bottomBar != null) {
                                                id = ResourceIds.Ids.pageIndicator;
                                                PageIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
                                                if (pageIndicator != null) {
                                                    id = ResourceIds.Ids.fullscreenButton;
                                                    ImageButton fullscreenButton = ViewBindings.findChildViewById(rootView, id);
                                                    if (fullscreenButton != null) {
                                                        id = ResourceIds.Ids.playPauseView;
                                                        PlayPauseView playPauseView = ViewBindings.findChildViewById(rootView, id);
                                                        if (playPauseView != null) {
                                                            id = ResourceIds.Ids.shade;
                                                            View shade = ViewBindings.findChildViewById(rootView, id);
                                                            if (shade != null) {
                                                                id = ResourceIds.Ids.exoPlayerView;
                                                                CustomExoplayerView exoPlayerView = ViewBindings.findChildViewById(rootView, id);
                                                                if (exoPlayerView != null) {
                                                                    id = ResourceIds.Ids.safeArea;
                                                                    SafeAreaView safeArea = ViewBindings.findChildViewById(rootView, id);
                                                                    if (safeArea != null) {
                                                                        id = ResourceIds.Ids.seekBars;
                                                                        SeekBarsView seekBars = ViewBindings.findChildViewById(rootView, id);
                                                                        if (seekBars != null) {
                                                                            id = ResourceIds.Ids.timeText;
                                                                            FontTextView timeText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (timeText != null) {
                                                                                id = ResourceIds.Ids.logo;
                                                                                ImageView logo = ViewBindings.findChildViewById(rootView, id);
                                                                                if (logo != null) {
                                                                                    id = ResourceIds.Ids.container;
                                                                                    FrameLayout container = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (container != null) {
                                                                                        // Arguments follow constructor order, which differs
                                                                                        // from the lookup order above; keep the two lists
                                                                                        // aligned by name when adding a view.
                                                                                        return new PlayerControlsBinding2(
                                                                                                rootView,
                                                                                                advView,
                                                                                                backButton,
                                                                                                controlsView,
                                                                                                container,
                                                                                                frame,
                                                                                                errorView,
                                                                                                pageIndicator,
                                                                                                fullscreenButton,
                                                                                                playPauseView,
                                                                                                exoPlayerView,
                                                                                                seekBars,
                                                                                                timeText,
                                                                                                titleText,
                                                                                                logo,
                                                                                                thumbnail,
                                                                                                dividerOverlay,
                                                                                                safeArea,
                                                                                                topBar,
                                                                                                bottomBar,
                                                                                                shade);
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
                            }
                        }
                    }
                }
            }
        }
        // id still holds the ID whose lookup returned null. For example, if thumbnail and logo are
        // both missing, the chain stops at thumbnail, which comes third, and logo is reported only
        // after thumbnail is present. getResourceName can itself throw if the ID has no resource
        // entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
