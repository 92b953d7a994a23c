/*
 * Binds the main player layout to fifteen typed fields under a ConstraintLayout root. These cover
 * the background, overlay, notification, floating panel, modal video host, pitch, player wrapper,
 * tab and pager views and two texts. inflate creates a new root from the layout, optionally
 * attaches it to a parent, and then calls bind. bind looks up each child by ID one after another,
 * stops at the first that is absent, and throws with that ID. Only when all are found does it cast
 * the root and build the binding. Fields are final and set once, so a binding always holds a
 * complete set of views.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.AdditionalInfo.CustomOverlayView;
import com.renrovo.divamobilelib.ui.ECommerceNotificationView;
import com.renrovo.divamobilelib.ui.ModalVideoHostView;
import com.renrovo.divamobilelib.ui.PitchView;
import com.renrovo.divamobilelib.ui.PlayerWrapperFrameLayout;
import com.renrovo.divamobilelib.ui.TabWidget;
import com.renrovo.divamobilelib.ui.plugins.FloatingPanelOutsidePlayerView;

public final class MainPlayerBinding {
    /**
     * Set by casting the view given to bind, so bind needs a ConstraintLayout root even though it
     * accepts any View.
     */
    private final ConstraintLayout rootLayout;
    public final ImageView background;
    public final CustomOverlayView overlay;
    public final RelativeLayout relativeContainer;
    public final ECommerceNotificationView notificationView;
    public final FloatingPanelOutsidePlayerView floatingPanel;
    /**
     * A Guideline is a View placed by ID like the others, so a layout without it fails binding
     * just as a missing visible view would.
     */
    public final Guideline guideline;
    public final ModalVideoHostView modalVideoHost;
    /**
     * A ConstraintLayout found by ID inside the root, separate from rootLayout.
     */
    public final ConstraintLayout contentLayout;
    public final PitchView pitchView;
    public final PlayerWrapperFrameLayout playerWrapper;
    public final TabWidget tabWidget;
    public final LinearLayout tabContainer;
    public final FontTextView subtitleText;
    public final FontTextView titleText;
    public final ViewPager viewPager;

    private MainPlayerBinding(ConstraintLayout rootLayout,
            ImageView background,
            CustomOverlayView overlay,
            RelativeLayout relativeContainer,
            ECommerceNotificationView notificationView,
            FloatingPanelOutsidePlayerView floatingPanel,
            Guideline guideline,
            ModalVideoHostView modalVideoHost,
            ConstraintLayout contentLayout,
            PitchView pitchView,
            PlayerWrapperFrameLayout playerWrapper,
            TabWidget tabWidget,
            LinearLayout tabContainer,
            FontTextView subtitleText,
            FontTextView titleText,
            ViewPager viewPager) {
        this.rootLayout = rootLayout;
        this.background = background;
        this.overlay = overlay;
        this.relativeContainer = relativeContainer;
        this.notificationView = notificationView;
        this.floatingPanel = floatingPanel;
        this.guideline = guideline;
        this.modalVideoHost = modalVideoHost;
        this.contentLayout = contentLayout;
        this.pitchView = pitchView;
        this.playerWrapper = playerWrapper;
        this.tabWidget = tabWidget;
        this.tabContainer = tabContainer;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.viewPager = viewPager;
    }

    /**
     * Delegates to getRootLayout, so both return the same root and differ only in declared type.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * No parent and no attachment: the root's own layout parameters are left unresolved, and the
     * caller must add the returned root to a container.
     */
    public static MainPlayerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MainPlayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout's root and parent
        // serves only to supply layout parameters.
        View root = inflater.inflate(ResourceIds.LayoutIds.mainPlayer, parent, false);
        // If attachToParent is true with a null parent, addView throws a NullPointerException
        // after inflation has already run.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only the root's children and their subtrees are searched, so the root may not stand in for
     * any listed view.
     */
    public static MainPlayerBinding bind(View rootView) {
        // Views are looked up among the root's children; the first missing one is reported.
        int id = ResourceIds.Ids.background;
        // The view type is inferred from the target variable, so an ID matched by a view of
        // another class throws a ClassCastException instead of reaching the missing-view message.
        ImageView background = ViewBindings.findChildViewById(rootView, id);
        if (background != null) {
            id = ResourceIds.Ids.overlay;
            CustomOverlayView overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay != null) {
                id = ResourceIds.Ids.relativeContainer;
                RelativeLayout relativeContainer = ViewBindings.findChildViewById(rootView, id);
                if (relativeContainer != null) {
                    id = ResourceIds.Ids.notificationView;
                    ECommerceNotificationView notificationView = ViewBindings.findChildViewById(rootView, id);
                    if (notificationView != null) {
                        id = ResourceIds.Ids.floatingPanel;
                        FloatingPanelOutsidePlayerView floatingPanel = ViewBindings.findChildViewById(rootView, id);
                        if (floatingPanel != null) {
                            id = ResourceIds.Ids.guideline;
                            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
                            if (guideline != null) {
                                id = ResourceIds.Ids.modalVideoHost;
                                ModalVideoHostView modalVideoHost = ViewBindings.findChildViewById(rootView, id);
                                if (modalVideoHost != null) {
                                    id = ResourceIds.Ids.contentLayout;
                                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (contentLayout != null) {
                                        id = ResourceIds.Ids.pitchView;
                                        PitchView pitchView = ViewBindings.findChildViewById(rootView, id);
                                        if (pitchView != null) {
                                            id = ResourceIds.Ids.playerWrapper;
                                            PlayerWrapperFrameLayout playerWrapper = ViewBindings.findChildViewById(rootView, id);
                                            if (playerWrapper != null) {
                                                id = ResourceIds.Ids.tabWidget;
                                                TabWidget tabWidget = ViewBindings.findChildViewById(rootView, id);
                                                if (tabWidget != null) {
                                                    id = ResourceIds.Ids.tabContainer;
                                                    LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
                                                    if (tabContainer != null) {
                                                        id = ResourceIds.Ids.subtitleText;
                                                        FontTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                                        if (subtitleText != null) {
                                                            // The title is bound under playerTitleText, so a
                                                            // layout giving the title another ID fails binding
                                                            // here.
                                                            id = ResourceIds.Ids.playerTitleText;
                                                            FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                                            if (titleText != null) {
                                                                id = ResourceIds.Ids.viewPager;
                                                                ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
                                                                if (viewPager != null) {
                                                                    // The cast runs only after all fifteen lookups
                                                                    // succeed. A ViewGroup root of another class
                                                                    // therefore throws a ClassCastException at this
                                                                    // point, not earlier.
                                                                    return new MainPlayerBinding(
                                                                            (ConstraintLayout) rootView,
                                                                            background,
                                                                            overlay,
                                                                            relativeContainer,
                                                                            notificationView,
                                                                            floatingPanel,
                                                                            guideline,
                                                                            modalVideoHost,
                                                                            contentLayout,
                                                                            pitchView,
                                                                            playerWrapper,
                                                                            tabWidget,
                                                                            tabContainer,
                                                                            subtitleText,
                                                                            titleText,
                                                                            viewPager);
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
        // Thrown as soon as any lookup yields null; id names that view. For example, if guideline
        // and viewPager are both absent, only the guideline ID is reported, and viewPager shows up
        // on the next attempt once guideline is added.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
