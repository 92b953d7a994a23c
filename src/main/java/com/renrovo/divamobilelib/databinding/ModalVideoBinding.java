/*
 * Binds the modalVideo layout, whose root is itself a ModalVideoView. It holds an ad view, a close
 * button, controls, a player view, seek bars, error and overlay views, a title, a logo and several
 * container frames. inflate creates the tree and passes its root to bind. bind looks up fifteen
 * children by id in a fixed nested order and builds the binding only when every one is found. The
 * root is stored twice, as rootView and as modalVideoView, and the first missing view ends the
 * search with a NullPointerException naming its resource.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.AdvView;
import com.renrovo.divamobilelib.ui.BaseControlsView;
import com.renrovo.divamobilelib.ui.ControlErrorView;
import com.renrovo.divamobilelib.ui.CustomExoplayerView;
import com.renrovo.divamobilelib.ui.ModalVideoView;
import com.renrovo.divamobilelib.ui.PlayPauseView;
import com.renrovo.divamobilelib.ui.SafeAreaView;
import com.renrovo.divamobilelib.ui.SeekBarsView;

public final class ModalVideoBinding {
    /**
     * Bound from the advView id.
     */
    @androidx.annotation.NonNull
    public final AdvView adView;

    @androidx.annotation.NonNull
    public final ImageButton closeButton;

    @androidx.annotation.NonNull
    public final BaseControlsView controlsView;

    @androidx.annotation.NonNull
    public final FrameLayout containerFrame;

    /**
     * Not a child lookup: bind fills this with the root view itself, so it is the same object
     * getRootView returns.
     */
    @androidx.annotation.NonNull
    public final ModalVideoView modalVideoView;

    /**
     * Typed only as View, so any view class carrying the id is accepted; the same holds for
     * seekOverlay.
     */
    @androidx.annotation.NonNull
    public final View overlayView;

    @androidx.annotation.NonNull
    public final ControlErrorView errorView;

    @androidx.annotation.NonNull
    public final LinearLayout bottomBar;

    @androidx.annotation.NonNull
    public final PlayPauseView playPauseView;

    @androidx.annotation.NonNull
    public final View seekOverlay;

    @androidx.annotation.NonNull
    public final CustomExoplayerView customPlayerView;

    @androidx.annotation.NonNull
    public final SafeAreaView safeAreaView;

    @androidx.annotation.NonNull
    public final SeekBarsView seekBarsView;

    @androidx.annotation.NonNull
    public final FontTextView titleText;

    @androidx.annotation.NonNull
    public final ImageView logoImage;

    @androidx.annotation.NonNull
    public final FrameLayout bottomFrame;

    /**
     * Takes the root twice, once as rootView and once as modalVideoView, and bind passes the same
     * object for both. The argument order must match the assignments, since several arguments
     * share a type, such as the three FrameLayouts and the two plain Views, and a swap would still
     * compile.
     */
    private ModalVideoBinding(@androidx.annotation.NonNull ModalVideoView rootView, @androidx.annotation.NonNull AdvView adView,
                              @androidx.annotation.NonNull ImageButton closeButton, @androidx.annotation.NonNull BaseControlsView controlsView,
                              @androidx.annotation.NonNull FrameLayout containerFrame, @androidx.annotation.NonNull ModalVideoView modalVideoView,
                              @androidx.annotation.NonNull View overlayView, @androidx.annotation.NonNull ControlErrorView errorView,
                              @androidx.annotation.NonNull LinearLayout bottomBar, @androidx.annotation.NonNull PlayPauseView playPauseView,
                              @androidx.annotation.NonNull View seekOverlay, @androidx.annotation.NonNull CustomExoplayerView customPlayerView,
                              @androidx.annotation.NonNull SafeAreaView safeAreaView, @androidx.annotation.NonNull SeekBarsView seekBarsView,
                              @androidx.annotation.NonNull FontTextView titleText, @androidx.annotation.NonNull ImageView logoImage,
                              @androidx.annotation.NonNull FrameLayout bottomFrame) {
        this.rootView = rootView;
        this.adView = adView;
        this.closeButton = closeButton;
        this.controlsView = controlsView;
        this.containerFrame = containerFrame;
        this.modalVideoView = modalVideoView;
        this.overlayView = overlayView;
        this.errorView = errorView;
        this.bottomBar = bottomBar;
        this.playPauseView = playPauseView;
        this.seekOverlay = seekOverlay;
        this.customPlayerView = customPlayerView;
        this.safeAreaView = safeAreaView;
        this.seekBarsView = seekBarsView;
        this.titleText = titleText;
        this.logoImage = logoImage;
        this.bottomFrame = bottomFrame;
    }

    /**
     * Held with its ModalVideoView type; getRoot widens it to View.
     */
    private final ModalVideoView rootView;

    @androidx.annotation.NonNull
    public ModalVideoView getRootView() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public View getRoot() {
        return getRootView();
    }

    @androidx.annotation.NonNull
    public static ModalVideoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ModalVideoBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the returned view is the layout root itself, which bind
        // casts to ModalVideoView. When attachToParent is true, the view is added through addView
        // and the parent must be non-null.
        View root = inflater.inflate(ResourceIds.LayoutIds.modalVideo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ModalVideoBinding bind(@androidx.annotation.NonNull View rootView) {
        // Carries the id of the lookup in progress, so the error after the nested blocks names the
        // first missing view. For example, if the bottom bar lookup returns null, the message
        // names ResourceIds.Ids.bottomBar's resource and no later lookups run.
        int __viewId;
        __viewId = ResourceIds.Ids.advView;
        // Each lookup searches the root's children. The cast to the field type throws
        // ClassCastException if the view carrying that id is of another class.
        AdvView adView = (AdvView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
        if (adView != null) {
            __viewId = ResourceIds.Ids.closeButton;
            ImageButton closeButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
            if (closeButton != null) {
                __viewId = ResourceIds.Ids.controlsView;
                BaseControlsView controlsView = (BaseControlsView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                if (controlsView != null) {
                    __viewId = ResourceIds.Ids.containerFrame;
                    FrameLayout containerFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                    if (containerFrame != null) {
                        // The root is cast only after four children have been found. If the root
                        // is not a ModalVideoView, ClassCastException is thrown here rather than
                        // the missing-view error.
                        ModalVideoView rootView2 = (ModalVideoView) rootView;

                        __viewId = ResourceIds.Ids.overlayView;
                        View overlayView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                        if (overlayView != null) {
                            __viewId = ResourceIds.Ids.errorView;
                            ControlErrorView errorView = (ControlErrorView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                            if (errorView != null) {
                                __viewId = ResourceIds.Ids.bottomBar;
                                LinearLayout bottomBar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                if (bottomBar != null) {
                                    __viewId = ResourceIds.Ids.playPauseView;
                                    PlayPauseView playPauseView = (PlayPauseView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                    if (playPauseView != null) {
                                        __viewId = ResourceIds.Ids.seekOverlay;
                                        View seekOverlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                        if (seekOverlay != null) {
                                            __viewId = ResourceIds.Ids.customPlayerView;
                                            CustomExoplayerView customPlayerView = (CustomExoplayerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                            if (customPlayerView != null) {
                                                __viewId = ResourceIds.Ids.safeAreaView;
                                                SafeAreaView safeAreaView = (SafeAreaView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                if (safeAreaView != null) {
                                                    __viewId = ResourceIds.Ids.seekBarsView;
                                                    SeekBarsView seekBarsView = (SeekBarsView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                    if (seekBarsView != null) {
                                                        __viewId = ResourceIds.Ids.titleText;
                                                        FontTextView titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                        if (titleText != null) {
                                                            __viewId = ResourceIds.Ids.logoImage;
                                                            ImageView logoImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                            if (logoImage != null) {
                                                                __viewId = ResourceIds.Ids.bottomFrame;
                                                                FrameLayout bottomFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, __viewId);
                                                                if (bottomFrame != null) {
                                                                    // The first argument casts rootView again and yields
                                                                    // the same object as rootView2, so rootView and
                                                                    // modalVideoView refer to one view.
                                                                    return new ModalVideoBinding((ModalVideoView) rootView, adView, closeButton, controlsView,
                                                                            containerFrame, rootView2, overlayView, errorView, bottomBar, playPauseView,
                                                                            seekOverlay, customPlayerView, safeAreaView, seekBarsView, titleText, logoImage,
                                                                            bottomFrame);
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
        // Reached only when a lookup returned null. getResourceName converts the stored numeric id
        // into a resource name for the message.
        String missingId = rootView.getResources().getResourceName(__viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
