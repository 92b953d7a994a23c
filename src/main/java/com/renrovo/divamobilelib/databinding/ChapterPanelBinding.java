/*
 * Binds the chapter panel layout, whose root must be a ConstraintLayout, to seventeen typed
 * fields. These cover the header, action, error, highlights, timeline, seek-bar and web views plus
 * their panels and texts. inflate builds a fresh root from the layout, optionally adds it to a
 * parent, and hands it to bind. bind resolves every view by ID in a fixed order and returns a
 * binding only when all are present. Otherwise it throws, naming the first missing ID. Unlike the
 * merge-style bindings in this package, the binding's root is the newly inflated view and never
 * the caller's container.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.ChaptersOpenerView;
import com.renrovo.divamobilelib.ui.ControlActionView;
import com.renrovo.divamobilelib.ui.ControlErrorView;
import com.renrovo.divamobilelib.ui.ControlHeaderView;
import com.renrovo.divamobilelib.ui.CustomWebView;
import com.renrovo.divamobilelib.ui.EnhancedTimelineDetailsView;
import com.renrovo.divamobilelib.ui.HighlightsEventCardView;
import com.renrovo.divamobilelib.ui.SafeAreaView;
import com.renrovo.divamobilelib.ui.SeekBarsView;

public final class ChapterPanelBinding {
    /**
     * Same object as content; both are set from the cast root in bind, so getRoot, getRootLayout
     * and content all return one view.
     */
    private final ConstraintLayout rootLayout;
    /**
     * Refers to the panel's root layout itself, not a child found by ID.
     */
    public final ConstraintLayout content;
    public final ControlActionView actionView;
    public final ChaptersOpenerView chaptersOpener;
    public final ControlErrorView errorView;
    public final ControlHeaderView headerView;
    public final HighlightsEventCardView highlightsCard;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final SeekBarsView seekBars;
    public final LinearLayoutCompat buttonRow;
    public final ImageView iconImage;
    public final SafeAreaView safeArea;
    public final EnhancedTimelineDetailsView timelineDetails;
    public final ImageView posterImage;
    public final FontTextView descriptionText;
    public final FontTextView titleText;
    public final CustomWebView webView;

    private ChapterPanelBinding(ConstraintLayout rootLayout,
            ConstraintLayout content,
            ControlActionView actionView,
            ChaptersOpenerView chaptersOpener,
            ControlErrorView errorView,
            ControlHeaderView headerView,
            HighlightsEventCardView highlightsCard,
            LinearLayout leftPanel,
            LinearLayout rightPanel,
            SeekBarsView seekBars,
            LinearLayoutCompat buttonRow,
            ImageView iconImage,
            SafeAreaView safeArea,
            EnhancedTimelineDetailsView timelineDetails,
            ImageView posterImage,
            FontTextView descriptionText,
            FontTextView titleText,
            CustomWebView webView) {
        this.rootLayout = rootLayout;
        this.content = content;
        this.actionView = actionView;
        this.chaptersOpener = chaptersOpener;
        this.errorView = errorView;
        this.headerView = headerView;
        this.highlightsCard = highlightsCard;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.seekBars = seekBars;
        this.buttonRow = buttonRow;
        this.iconImage = iconImage;
        this.safeArea = safeArea;
        this.timelineDetails = timelineDetails;
        this.posterImage = posterImage;
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.webView = webView;
    }

    /**
     * Returns the root typed as View, so callers that only need a plain view need not know the
     * layout type.
     */
    public View getRoot() {
        return getRootLayout();
    }

    public ConstraintLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Passes no parent, so the layout's own root layout parameters have no container to resolve
     * against. The caller must add the returned root to a container itself.
     */
    public static ChapterPanelBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChapterPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters suited
        // to parent's type without attaching yet; the returned view is the new root, not parent.
        View root = inflater.inflate(ResourceIds.LayoutIds.chapterPanel, parent, false);
        // Attaching is a separate step so the returned root is the same either way. If
        // attachToParent is true while parent is null, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are searched for under rootView, not rootView itself. A root with no children
     * therefore fails at the first lookup, chaptersOpener.
     */
    public static ChapterPanelBinding bind(View rootView) {
        // Views are looked up among the root's children; the first missing one is reported.
        int id = ResourceIds.Ids.chaptersOpener;
        // findChildViewById infers its return type from the assignment, so a view with this ID but
        // of another class triggers a ClassCastException rather than the missing-view exception.
        ChaptersOpenerView chaptersOpener = ViewBindings.findChildViewById(rootView, id);
        if (chaptersOpener != null) {
            id = ResourceIds.Ids.actionView;
            ControlActionView actionView = ViewBindings.findChildViewById(rootView, id);
            if (actionView != null) {
                // The cast happens only after two lookups have succeeded. A root that is a
                // ViewGroup but not a ConstraintLayout therefore fails here with a
                // ClassCastException, not the missing-view message.
                ConstraintLayout content = (ConstraintLayout) rootView;
                // Uses the shared header ID; the view found must be a ControlHeaderView.
                id = ResourceIds.Ids.header;
                ControlHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
                if (headerView != null) {
                    id = ResourceIds.Ids.timelineDetails;
                    EnhancedTimelineDetailsView timelineDetails = ViewBindings.findChildViewById(rootView, id);
                    if (timelineDetails != null) {
                        id = ResourceIds.Ids.errorView;
                        ControlErrorView errorView = ViewBindings.findChildViewById(rootView, id);
                        if (errorView != null) {
                            id = ResourceIds.Ids.highlightsCard;
                            HighlightsEventCardView highlightsCard = ViewBindings.findChildViewById(rootView, id);
                            if (highlightsCard != null) {
                                id = ResourceIds.Ids.posterImage;
                                ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
                                if (posterImage != null) {
                                    id = ResourceIds.Ids.leftPanel;
                                    LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
                                    if (leftPanel != null) {
                                        id = ResourceIds.Ids.rightPanel;
                                        LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
                                        if (rightPanel != null) {
                                            // titleText is looked up under panelTitleText, not a
                                            // plain title ID, so the layout must use that ID for
                                            // the title.
                                            id = ResourceIds.Ids.panelTitleText;
                                            FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
                                            if (titleText != null) {
                                                id = ResourceIds.Ids.iconImage;
                                                ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                                                if (iconImage != null) {
                                                    id = ResourceIds.Ids.safeArea;
                                                    SafeAreaView safeArea = ViewBindings.findChildViewById(rootView, id);
                                                    if (safeArea != null) {
                                                        id = ResourceIds.Ids.seekBars;
                                                        SeekBarsView seekBars = ViewBindings.findChildViewById(rootView, id);
                                                        if (seekBars != null) {
                                                            id = ResourceIds.Ids.buttonRow;
                                                            LinearLayoutCompat buttonRow = ViewBindings.findChildViewById(rootView, id);
                                                            if (buttonRow != null) {
                                                                id = ResourceIds.Ids.descriptionText;
                                                                FontTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
                                                                if (descriptionText != null) {
                                                                    id = ResourceIds.Ids.webView;
                                                                    CustomWebView webView = ViewBindings.findChildViewById(rootView, id);
                                                                    if (webView != null) {
                                                                        // Content is passed twice because rootLayout and
                                                                        // content are the same root view. The other
                                                                        // arguments follow the constructor's field order,
                                                                        // not the lookup order above.
                                                                        return new ChapterPanelBinding(
                                                                                content,
                                                                                content,
                                                                                actionView,
                                                                                chaptersOpener,
                                                                                errorView,
                                                                                headerView,
                                                                                highlightsCard,
                                                                                leftPanel,
                                                                                rightPanel,
                                                                                seekBars,
                                                                                buttonRow,
                                                                                iconImage,
                                                                                safeArea,
                                                                                timelineDetails,
                                                                                posterImage,
                                                                                descriptionText,
                                                                                titleText,
                                                                                webView);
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
        // id holds the last ID that was tried, which is the one that returned null. For example,
        // if posterImage and webView are both missing, the message names posterImage.
        // getResourceName throws its own NotFoundException if that ID has no resource entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
