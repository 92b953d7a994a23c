/*
 * Gives typed access to a web view and its progress bar in web_view_layout. The layout is inflated
 * into a required parent, and that parent is bound as the root. bind resolves web_view, then
 * web_view_progress, and throws naming whichever is missing first.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.ExtendedWebView;

/**
 * Holds the views of its layout.<br>
 * Use static methods <code>{@link #inflate(LayoutInflater, ViewGroup)}</code> or <code>{@link #bind(View)}</code>.
 */
public final class WebViewLayoutBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ExtendedWebView webView;

    /**
     * webView comes before progressBar here; the two types are distinct, so a swapped call is a
     * compile error.
     */
    private WebViewLayoutBinding(@NonNull View rootView, @NonNull ExtendedWebView webView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // A null parent is rejected before inflating, since the parent also becomes the binding's
        // root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        inflater.inflate(ResourceIds.LayoutIds.web_view_layout, parent);

        return bind(parent);
    }

    @NonNull
    public static WebViewLayoutBinding bind(@NonNull View view) {
        int i = ResourceIds.Ids.web_view;
        final ExtendedWebView webView = (ExtendedWebView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (webView != null) {
            // Reached only when web_view was found, so a missing web view is always reported
            // before any missing progress bar.
            i = ResourceIds.Ids.web_view_progress;
            final ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (progressBar != null) {
                return new WebViewLayoutBinding(view, webView, progressBar);
            }
        }

        // If view is not a ViewGroup, the first lookup returns null and the message names
        // web_view.
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}
