/*
 * Binds the multivideo player layout, whose root is a DivaMultivideoInnerView, to sixteen typed
 * fields. They cover ads, the player surface, two subtitle views, play and pause controls,
 * live-state controls, overlays and a safe area. inflate loads the layout and calls bind, which
 * fetches every child by id one after another and stops at the first absent one. It then throws
 * NullPointerException with that id's resource name, and no binding is built unless all sixteen
 * are present.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.AdvView;
import com.renrovo.divamobilelib.ui.ControlErrorView;
import com.renrovo.divamobilelib.ui.ControlSwitchLiveState;
import com.renrovo.divamobilelib.ui.CustomExoplayerView;
import com.renrovo.divamobilelib.ui.DAIADVView;
import com.renrovo.divamobilelib.ui.DivaMultivideoInnerView;
import com.renrovo.divamobilelib.ui.HidableView;
import com.renrovo.divamobilelib.ui.PlayPauseView;
import com.renrovo.divamobilelib.ui.SafeAreaView;
import com.renrovo.divamobilelib.ui.SubtitleView;

public final class MultivideoPlayerBinding {
    @NonNull
    private final DivaMultivideoInnerView rootView;

    @NonNull
    public final AdvView advView;

    @NonNull
    public final DAIADVView daiAdView;

    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final ControlErrorView errorView;

    @NonNull
    public final CustomExoplayerView playerView;

    /**
     * The ExoPlayer library's SubtitleView, distinct from the project's own SubtitleView held in
     * subtitleView.
     */
    @NonNull
    public final com.google.android.exoplayer2.ui.SubtitleView exoSubtitleView;

    @NonNull
    public final ConstraintLayout liveLayout;

    @NonNull
    public final ControlSwitchLiveState liveStateSwitch;

    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final PlayPauseView playPauseView;

    @NonNull
    public final FontTextView titleText;

    @NonNull
    public final View overlayView;

    @NonNull
    public final SubtitleView subtitleView;

    @NonNull
    public final SafeAreaView safeAreaView;

    /**
     * A second PlayPauseView, looked up under its own id and separate from playPauseView.
     */
    @NonNull
    public final PlayPauseView secondPlayPauseView;

    @NonNull
    public final HidableView hidableView;

    /**
     * Arguments arrive in bind's lookup order rather than field order.
     */
    private MultivideoPlayerBinding(@NonNull DivaMultivideoInnerView rootView, @NonNull AdvView advView,
                                    @NonNull DAIADVView daiAdView, @NonNull ImageButton playButton,
                                    @NonNull ConstraintLayout controlsLayout,
                                    @NonNull ControlErrorView errorView, @NonNull View overlayView,
                                    @NonNull CustomExoplayerView playerView,
                                    @NonNull SubtitleView subtitleView,
                                    @NonNull PlayPauseView playPauseView,
                                    @NonNull FontTextView titleText,
                                    @NonNull com.google.android.exoplayer2.ui.SubtitleView exoSubtitleView,
                                    @NonNull ConstraintLayout liveLayout,
                                    @NonNull ControlSwitchLiveState liveStateSwitch,
                                    @NonNull PlayPauseView secondPlayPauseView,
                                    @NonNull HidableView hidableView,
                                    @NonNull SafeAreaView safeAreaView) {
        // Plain field stores: the binding keeps references but registers no listeners and holds no
        // other state.
        this.rootView = rootView;
        this.advView = advView;
        this.daiAdView = daiAdView;
        this.playButton = playButton;
        this.controlsLayout = controlsLayout;
        this.errorView = errorView;
        this.overlayView = overlayView;
        this.playerView = playerView;
        this.subtitleView = subtitleView;
        this.playPauseView = playPauseView;
        this.titleText = titleText;
        this.exoSubtitleView = exoSubtitleView;
        this.liveLayout = liveLayout;
        this.liveStateSwitch = liveStateSwitch;
        this.secondPlayPauseView = secondPlayPauseView;
        this.hidableView = hidableView;
        this.safeAreaView = safeAreaView;
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public DivaMultivideoInnerView getRootView() {
        return rootView;
    }

    @NonNull
    public static MultivideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates with no parent, so the root gets no parent layout
        // params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MultivideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflates without attaching so parent only supplies layout params. attachToParent true
        // then adds the root and requires a non-null parent.
        View root = inflater.inflate(ResourceIds.LayoutIds.multivideo_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MultivideoPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its id, so a break carries the id of the first missing view to
        // the error below. Views after it are never searched.
        missingId: {
            id = ResourceIds.Ids.adv_view;
            // findChildViewById returns null when the id is absent. A view that is present but of
            // another class fails the cast with ClassCastException instead of reaching the
            // missing-id path.
            AdvView advView = (AdvView) ViewBindings.findChildViewById(rootView, id);
            if (advView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.dai_ad_view;
            DAIADVView daiAdView = (DAIADVView) ViewBindings.findChildViewById(rootView, id);
            if (daiAdView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.play_button;
            ImageButton playButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = ResourceIds.Ids.controls_layout;
            ConstraintLayout controlsLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = ResourceIds.Ids.error_view;
            ControlErrorView errorView = (ControlErrorView) ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.overlay_view;
            // Kept as a plain View, so any view type with this id is accepted.
            View overlayView = ViewBindings.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.player_view;
            CustomExoplayerView playerView = (CustomExoplayerView) ViewBindings.findChildViewById(rootView, id);
            if (playerView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.subtitle_view;
            SubtitleView subtitleView = (SubtitleView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.play_pause_view;
            PlayPauseView playPauseView = (PlayPauseView) ViewBindings.findChildViewById(rootView, id);
            if (playPauseView == null) {
                break missingId;
            }

            // Looked up under player_title_text, an id distinct from the title ids the seek bar
            // and playlist layouts use.
            id = ResourceIds.Ids.player_title_text;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.Ids.exo_subtitle_view;
            // Fully qualified because the project's SubtitleView is imported under the simple
            // name.
            com.google.android.exoplayer2.ui.SubtitleView exoSubtitleView = (com.google.android.exoplayer2.ui.SubtitleView) ViewBindings.findChildViewById(rootView, id);
            if (exoSubtitleView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.live_layout;
            ConstraintLayout liveLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (liveLayout == null) {
                break missingId;
            }

            id = ResourceIds.Ids.live_state_switch;
            ControlSwitchLiveState liveStateSwitch = (ControlSwitchLiveState) ViewBindings.findChildViewById(rootView, id);
            if (liveStateSwitch == null) {
                break missingId;
            }

            id = ResourceIds.Ids.second_play_pause_view;
            PlayPauseView secondPlayPauseView = (PlayPauseView) ViewBindings.findChildViewById(rootView, id);
            if (secondPlayPauseView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.hidable_view;
            HidableView hidableView = (HidableView) ViewBindings.findChildViewById(rootView, id);
            if (hidableView == null) {
                break missingId;
            }

            // Uses the same safe_area_view id that the playlist layout looks up, searched here
            // only within this root.
            id = ResourceIds.Ids.safe_area_view;
            SafeAreaView safeAreaView = (SafeAreaView) ViewBindings.findChildViewById(rootView, id);
            if (safeAreaView == null) {
                break missingId;
            }

            // The root is cast to DivaMultivideoInnerView only after every child has been found. A
            // root of another type throws ClassCastException at this point.
            return new MultivideoPlayerBinding((DivaMultivideoInnerView) rootView, advView, daiAdView,
                    playButton, controlsLayout, errorView, overlayView, playerView, subtitleView,
                    playPauseView, titleText, exoSubtitleView, liveLayout, liveStateSwitch,
                    secondPlayPauseView, hidableView, safeAreaView);
        }
        // Reached only through a break, with id still holding the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
