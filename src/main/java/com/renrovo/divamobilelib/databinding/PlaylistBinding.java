/*
 * Binds the playlist layout, which is inflated straight into a given parent rather than as its own
 * root. inflate attaches the layout's views to parent and then runs bind on the parent itself, so
 * rootView is the parent. bind looks up six children by id in order and throws
 * NullPointerException naming the first that is missing.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.SafeAreaView;

public final class PlaylistBinding {
    /**
     * Typed as a plain View because it is whatever view bind was given, which in inflate is the
     * caller's parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final FontTextView titleText;

    @NonNull
    public final FrameLayout emptyFrame;

    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final SafeAreaView safeAreaView;

    private PlaylistBinding(@NonNull View rootView, @NonNull FrameLayout frameContainer,
                            @NonNull RecyclerView recyclerView, @NonNull FontTextView titleText,
                            @NonNull FrameLayout emptyFrame, @NonNull RelativeLayout listLayout,
                            @NonNull SafeAreaView safeAreaView) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.emptyFrame = emptyFrame;
        this.listLayout = listLayout;
        this.safeAreaView = safeAreaView;
    }

    /**
     * When built through inflate, returns the parent passed in, not a view from the layout.
     */
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PlaylistBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A parent is required because the inflated views have nowhere else to go. The check
        // throws before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so no addView is needed
        // and the returned view is ignored.
        inflater.inflate(ResourceIds.LayoutIds.playlist, parent);
        return bind(parent);
    }

    @NonNull
    public static PlaylistBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups search rootView's descendants. Each sets id first so the error below names
            // the view that was not found.
            id = ResourceIds.Ids.frame_container;
            FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            id = ResourceIds.Ids.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.Ids.playlist_title_text;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.Ids.empty_frame;
            FrameLayout emptyFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (emptyFrame == null) {
                break missingId;
            }

            id = ResourceIds.Ids.list_layout;
            RelativeLayout listLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = ResourceIds.Ids.safe_area_view;
            // Uses the same safe_area_view id as the player layout, searched only under this root.
            SafeAreaView safeAreaView = (SafeAreaView) ViewBindings.findChildViewById(rootView, id);
            if (safeAreaView == null) {
                break missingId;
            }

            return new PlaylistBinding(rootView, frameContainer, recyclerView, titleText, emptyFrame,
                    listLayout, safeAreaView);
        }
        // Reached only by a break, so id holds the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
