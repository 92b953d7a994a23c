/*
 * Gives typed access to a title, a progress bar and a close button in progress_overlay. The layout
 * is inflated straight into a caller-supplied parent, and that parent is then bound as the root.
 * bind looks up the three ids in order and throws naming the first one it cannot find.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

/**
 * Holds the views of its layout.<br>
 * Use static methods <code>{@link #inflate(LayoutInflater, ViewGroup)}</code> or <code>{@link #bind(View)}</code>.
 */
public final class ProgressOverlayBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FontTextView titleText;

    /**
     * The constructor takes the title first, although closeButton is declared first. The three
     * parameters have distinct types, so passing them in the wrong order fails to compile instead
     * of linking the wrong fields.
     */
    private ProgressOverlayBinding(@NonNull View rootView, @NonNull FontTextView titleText,
            @NonNull ProgressBar progressBar, @NonNull ImageButton closeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.titleText = titleText;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The content is attached into parent, so the binding returned below has parent itself as
        // its root.
        inflater.inflate(ResourceIds.LayoutIds.progress_overlay, parent);

        return bind(parent);
    }

    @NonNull
    public static ProgressOverlayBinding bind(@NonNull View view) {
        // The titleText field is filled from the progress_title id rather than an id named after
        // the field. i keeps the last id tried so the error below can name it.
        int i = ResourceIds.Ids.progress_title;
        final FontTextView title = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (title != null) {
            i = ResourceIds.Ids.progress_bar;
            final ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (progressBar != null) {
                i = ResourceIds.Ids.close_button;
                final ImageButton closeButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (closeButton != null) {
                    return new ProgressOverlayBinding(view, title, progressBar, closeButton);
                }
            }
        }

        // Reached when any of the three lookups returns null; the message names that id, and
        // lookups after it were never attempted.
        String name = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: " + name);
    }
}
