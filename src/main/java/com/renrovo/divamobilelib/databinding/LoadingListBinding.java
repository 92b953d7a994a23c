/*
 * Binds the loading_list layout, which is inflated straight into a caller-supplied parent rather
 * than as a standalone tree. inflate attaches the layout's views to parent and then binds parent
 * itself. The title, progress bar, empty and footer containers, divider and RecyclerView are all
 * found among parent's descendants, and getRoot returns parent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

import androidx.viewbinding.ViewBindings;

public final class LoadingListBinding {
    /**
     * Typed only as View because it is whatever parent the caller passed to inflate, or the view
     * given to bind.
     */
    private final View rootView;
    public final FontTextView titleText;
    public final ProgressBar progressBar;
    public final FrameLayout emptyContainer;
    public final View divider;
    public final RecyclerView recyclerView;
    public final FrameLayout footerContainer;

    private LoadingListBinding(View rootView, FontTextView titleText, ProgressBar progressBar, FrameLayout emptyContainer, View divider, RecyclerView recyclerView, FrameLayout footerContainer) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.progressBar = progressBar;
        this.emptyContainer = emptyContainer;
        this.divider = divider;
        this.recyclerView = recyclerView;
        this.footerContainer = footerContainer;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Checks six required children in order. The first null stops the chain, and id then names
     * that view in the exception.
     */
    public static LoadingListBinding bind(View rootView) {
        int id = ResourceIds.Ids.loading_list_title;
        FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ResourceIds.Ids.loading_list_progress;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = ResourceIds.Ids.loading_list_empty;
                FrameLayout emptyContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (emptyContainer != null) {
                    id = ResourceIds.Ids.loading_list_divider;
                    View divider = ViewBindings.findChildViewById(rootView, id);
                    if (divider != null) {
                        id = ResourceIds.Ids.loading_list_recycler;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                            id = ResourceIds.Ids.loading_list_footer;
                            FrameLayout footerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                            if (footerContainer != null) {
                                // rootView is stored without a cast, so any view containing these
                                // IDs can be bound.
                                return new LoadingListBinding(rootView, titleText, progressBar, emptyContainer, divider, recyclerView, footerContainer);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LoadingListBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // parent is mandatory because the layout is always attached to it and it becomes the bound
        // root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent because parent is non-null, and it returns
        // parent. Its result is therefore ignored and parent is bound directly. Views already in
        // parent stay, and the inflated ones are appended after them.
        inflater.inflate(ResourceIds.LayoutIds.loading_list, parent);
        return bind(parent);
    }
}
