/*
 * Gives typed access to the twenty-three required views of the player_overlay resource, placed
 * under a root that the caller supplies. inflate attaches the layout's content directly into the
 * given parent and then binds that parent, so the binding's root is the caller's own container.
 * bind checks each id in a fixed order, nested so that a lookup runs only when every earlier one
 * succeeded, and either builds an instance or throws naming the first missing id. One field holds
 * the ExoPlayer UI library's SubtitleView; the others use this library's view classes or framework
 * widgets.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.WarningView;
import com.renrovo.divamobilelib.ui.AdvView;
import com.renrovo.divamobilelib.ui.ControlChaptersView;
import com.renrovo.divamobilelib.ui.ControlMultistreamView;
import com.renrovo.divamobilelib.ui.ControlsView;
import com.renrovo.divamobilelib.ui.CustomExoplayerView;
import com.renrovo.divamobilelib.ui.DAIADVView;
import com.renrovo.divamobilelib.ui.EndOfPlayLayerView;
import com.renrovo.divamobilelib.ui.HidableView;
import com.renrovo.divamobilelib.ui.MediaPlayerCover;
import com.renrovo.divamobilelib.ui.MulticamCover;
import com.renrovo.divamobilelib.ui.PlayPauseView;
import com.renrovo.divamobilelib.ui.SafeAreaView;
import com.renrovo.divamobilelib.ui.TimelineConstraintLayout;
import com.renrovo.divamobilelib.ui.plugins.FloatingPanelInsidePlayerSafeareaView;
import com.renrovo.divamobilelib.ui.plugins.FloatingPanelInsidePlayerView;

/**
 * Holds the views of its layout.<br>
 * Use static methods <code>{@link #inflate(LayoutInflater, ViewGroup)}</code> or <code>{@link #bind(View)}</code>.
 */
public final class PlayerOverlayBinding {
    /**
     * Typed as plain View because bind stores whatever view it receives without a cast; after
     * inflate this is the parent passed in, not a view the inflater created.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final AdvView advView;

    @NonNull
    public final ControlChaptersView chaptersView;

    @NonNull
    public final ControlMultistreamView multistreamControls;

    @NonNull
    public final TimelineConstraintLayout timeline;

    @NonNull
    public final ControlsView controls;

    @NonNull
    public final DAIADVView daiAdvView;

    @NonNull
    public final EndOfPlayLayerView endOfPlayView;

    @NonNull
    public final FloatingPanelInsidePlayerSafeareaView insideSafeAreaPanel;

    /**
     * The view is found under the floating_panel id, the same id PlayerLayoutBinding casts to
     * FloatingPanelOutsidePlayerView; in this layout it must be a FloatingPanelInsidePlayerView.
     */
    @NonNull
    public final FloatingPanelInsidePlayerView insidePanel;

    @NonNull
    public final WarningView warningView;

    /**
     * This is the player library's SubtitleView from com.google.android.exoplayer2.ui. It is
     * distinct from subtitleView below, which is this library's own class with the same simple
     * name.
     */
    @NonNull
    public final SubtitleView subtitles;

    /**
     * Found by id below the root, so this ConstraintLayout is a descendant and never the root
     * itself.
     */
    @NonNull
    public final ConstraintLayout overlayLayout;

    @NonNull
    public final MediaPlayerCover mediaCover;

    /**
     * posterImage and watermarkImage are both ImageView, so exchanging them in the constructor
     * call would compile and silently swap the fields.
     */
    @NonNull
    public final ImageView posterImage;

    @NonNull
    public final MulticamCover multicamCover;

    @NonNull
    public final PlayPauseView playPauseView;

    @NonNull
    public final HidableView hidableView;

    /**
     * Typed as plain View, so the layout may use any view class under this id; its lookup has no
     * cast and cannot throw ClassCastException.
     */
    @NonNull
    public final View placeholder;

    @NonNull
    public final CustomExoplayerView exoPlayerView;

    @NonNull
    public final SafeAreaView safeAreaView;

    /**
     * Written fully qualified because the import binds the simple name SubtitleView to the
     * ExoPlayer class used by subtitles.
     */
    @NonNull
    public final com.renrovo.divamobilelib.ui.SubtitleView subtitleView;

    @NonNull
    public final ImageView watermarkImage;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Arguments arrive in lookup order from bind. Because two parameters are ImageView and
     * placeholder and rootView accept any View, a misordered call can compile, so new parameters
     * must be kept in step with bind by hand.
     */
    private PlayerOverlayBinding(@NonNull View rootView, @NonNull AdvView advView,
            @NonNull ControlChaptersView chaptersView, @NonNull ControlMultistreamView multistreamControls,
            @NonNull TimelineConstraintLayout timeline, @NonNull ControlsView controls,
            @NonNull DAIADVView daiAdvView, @NonNull EndOfPlayLayerView endOfPlayView,
            @NonNull FloatingPanelInsidePlayerSafeareaView insideSafeAreaPanel, @NonNull FloatingPanelInsidePlayerView insidePanel,
            @NonNull WarningView warningView, @NonNull SubtitleView subtitles,
            @NonNull ConstraintLayout overlayLayout, @NonNull MediaPlayerCover mediaCover,
            @NonNull ImageView posterImage, @NonNull MulticamCover multicamCover,
            @NonNull PlayPauseView playPauseView, @NonNull HidableView hidableView, @NonNull View placeholder,
            @NonNull CustomExoplayerView exoPlayerView, @NonNull SafeAreaView safeAreaView,
            @NonNull com.renrovo.divamobilelib.ui.SubtitleView subtitleView, @NonNull ImageView watermarkImage,
            @NonNull FrameLayout contentFrame) {
        this.rootView = rootView;
        this.advView = advView;
        this.chaptersView = chaptersView;
        this.multistreamControls = multistreamControls;
        this.timeline = timeline;
        this.controls = controls;
        this.daiAdvView = daiAdvView;
        this.endOfPlayView = endOfPlayView;
        this.insideSafeAreaPanel = insideSafeAreaPanel;
        this.insidePanel = insidePanel;
        this.warningView = warningView;
        this.subtitles = subtitles;
        this.overlayLayout = overlayLayout;
        this.mediaCover = mediaCover;
        this.posterImage = posterImage;
        this.multicamCover = multicamCover;
        this.playPauseView = playPauseView;
        this.hidableView = hidableView;
        this.placeholder = placeholder;
        this.exoPlayerView = exoPlayerView;
        this.safeAreaView = safeAreaView;
        this.subtitleView = subtitleView;
        this.watermarkImage = watermarkImage;
        this.contentFrame = contentFrame;
    }

    /**
     * For bindings made by inflate this returns the parent that was passed in, so it is the
     * caller's container rather than a newly created view.
     */
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // A parent is required because the layout's content is added straight into it and the
        // parent then serves as the binding's root; with null there is nowhere to put the views
        // and nothing to bind, so it fails fast with the message "parent".
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate with a non-null root attaches the inflated content to parent at
        // once, unlike PlayerLayoutBinding, which inflates detached and adds on request. Each call
        // adds another set of these views to parent.
        inflater.inflate(ResourceIds.LayoutIds.player_overlay, parent);

        // bind searches the whole parent, including children it held before inflate.
        // findChildViewById returns the first match in child order, so a view already in parent
        // with one of these ids is returned ahead of the newly inflated one.
        return bind(parent);
    }

    @NonNull
    public static PlayerOverlayBinding bind(@NonNull View view) {
        // i keeps the id of the latest lookup for the message at the end. For example, if the
        // first ten views resolve and subtitles is missing, i holds the subtitles id when control
        // reaches the throw.
        int i = ResourceIds.Ids.adv_view;
        // If view is not a ViewGroup, findChildViewById returns null, this first lookup fails and
        // the error names adv_view.
        final AdvView advView = (AdvView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (advView != null) {
            i = ResourceIds.Ids.chapters_view;
            final ControlChaptersView chaptersView = (ControlChaptersView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (chaptersView != null) {
                i = ResourceIds.Ids.multistream_controls;
                final ControlMultistreamView multistreamControls = (ControlMultistreamView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (multistreamControls != null) {
                    i = ResourceIds.Ids.timeline;
                    final TimelineConstraintLayout timeline = (TimelineConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                    if (timeline != null) {
                        i = ResourceIds.Ids.controls;
                        final ControlsView controls = (ControlsView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                        if (controls != null) {
                            i = ResourceIds.Ids.dai_adv_view;
                            final DAIADVView daiAdvView = (DAIADVView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                            if (daiAdvView != null) {
                                i = ResourceIds.Ids.end_of_play_view;
                                final EndOfPlayLayerView endOfPlayView = (EndOfPlayLayerView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                if (endOfPlayView != null) {
                                    i = ResourceIds.Ids.inside_safe_area_panel;
                                    final FloatingPanelInsidePlayerSafeareaView insideSafeAreaPanel = (FloatingPanelInsidePlayerSafeareaView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                    if (insideSafeAreaPanel != null) {
                                        // If the view under floating_panel is not a
                                        // FloatingPanelInsidePlayerView, this cast throws
                                        // ClassCastException instead of the missing-view error.
                                        i = ResourceIds.Ids.floating_panel;
                                        final FloatingPanelInsidePlayerView insidePanel = (FloatingPanelInsidePlayerView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                        if (insidePanel != null) {
                                            i = ResourceIds.Ids.warning_view;
                                            final WarningView warningView = (WarningView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                            if (warningView != null) {
                                                i = ResourceIds.Ids.subtitles;
                                                // This resolves to the ExoPlayer class through the
                                                // import; the library's own SubtitleView is looked
                                                // up separately under subtitle_view further down.
                                                final SubtitleView subtitles = (SubtitleView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                if (subtitles != null) {
                                                    i = ResourceIds.Ids.overlay_layout;
                                                    final ConstraintLayout overlayLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                    if (overlayLayout != null) {
                                                        i = ResourceIds.Ids.media_cover;
                                                        final MediaPlayerCover mediaCover = (MediaPlayerCover) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                        if (mediaCover != null) {
                                                            i = ResourceIds.Ids.poster_image;
                                                            final ImageView posterImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                            if (posterImage != null) {
                                                                i = ResourceIds.Ids.multicam_cover;
                                                                final MulticamCover multicamCover = (MulticamCover) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                if (multicamCover != null) {
                                                                    i = ResourceIds.Ids.play_pause_view;
                                                                    final PlayPauseView playPauseView = (PlayPauseView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                    if (playPauseView != null) {
                                                                        i = ResourceIds.Ids.hidable_view;
                                                                        final HidableView hidableView = (HidableView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                        if (hidableView != null) {
                                                                            i = ResourceIds.Ids.placeholder;
                                                                            // No cast is needed here because the placeholder
                                                                            // field is a plain View.
                                                                            final View placeholder = androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                            if (placeholder != null) {
                                                                                i = ResourceIds.Ids.exo_player_view;
                                                                                final CustomExoplayerView exoPlayerView = (CustomExoplayerView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                                if (exoPlayerView != null) {
                                                                                    i = ResourceIds.Ids.safe_area_view;
                                                                                    final SafeAreaView safeAreaView = (SafeAreaView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                                    if (safeAreaView != null) {
                                                                                        i = ResourceIds.Ids.subtitle_view;
                                                                                        // The cast uses the fully qualified name so it
                                                                                        // targets this library's class and not the imported
                                                                                        // ExoPlayer SubtitleView.
                                                                                        final com.renrovo.divamobilelib.ui.SubtitleView subtitleView = (com.renrovo.divamobilelib.ui.SubtitleView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                                        if (subtitleView != null) {
                                                                                            i = ResourceIds.Ids.watermark_image;
                                                                                            final ImageView watermarkImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                                            if (watermarkImage != null) {
                                                                                                i = ResourceIds.Ids.content_frame;
                                                                                                final FrameLayout contentFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                                                                                                if (contentFrame != null) {
                                                                                                    // view is stored as the root without a cast, so this
                                                                                                    // binding accepts any root type, unlike
                                                                                                    // PlayerLayoutBinding, which requires a
                                                                                                    // ConstraintLayout.
                                                                                                    return new PlayerOverlayBinding(view, advView, chaptersView,
                                                                                                            multistreamControls, timeline, controls, daiAdvView,
                                                                                                            endOfPlayView, insideSafeAreaPanel, insidePanel,
                                                                                                            warningView, subtitles, overlayLayout, mediaCover,
                                                                                                            posterImage, multicamCover, playPauseView, hidableView,
                                                                                                            placeholder, exoPlayerView, safeAreaView, subtitleView,
                                                                                                            watermarkImage, contentFrame);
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
                }
            }
        }

        // Only the first missing id is reported; ids after it in the chain are never looked up, so
        // fixing one missing view can reveal the next on the following run.
        String name = view.getResources().getResourceName(i);
        // When called from inflate, the inflated views are already attached to parent by the time
        // this throws, so the caller's container keeps them.
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}
