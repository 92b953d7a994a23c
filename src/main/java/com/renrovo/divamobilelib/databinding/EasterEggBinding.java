/*
 * Wraps the inflated easter egg layout in a holder that exposes its close button, egg view and
 * message text as typed fields. inflate loads the layout and hands the root to bind. bind looks up
 * each required child by id and throws NullPointerException with the resource name of the first
 * one missing. The root itself fills both rootView and container.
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
import com.renrovo.divaandroidlib.ui.EasterEggView;

public final class EasterEggBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, because bind casts the root instead of looking up a child.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final EasterEggView easterEggView;

    @NonNull
    public final FontTextView messageText;

    private EasterEggBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
                             @NonNull ImageButton closeButton, @NonNull EasterEggView easterEggView,
                             @NonNull FontTextView messageText) {
        this.rootView = rootView;
        this.container = container;
        this.closeButton = closeButton;
        this.easterEggView = easterEggView;
        this.messageText = messageText;
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static EasterEggBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EasterEggBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflates with attachToParent false so the parent only supplies layout params, then adds
        // the view by hand. Passing true with a null parent fails at addView.
        View root = inflater.inflate(ResourceIds.LayoutIds.easter_egg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EasterEggBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id first, so a break lands below with the id of the first
        // view not found and the message names it. A view that is found but has the wrong type
        // fails the cast instead.
        missingId: {
            id = ResourceIds.Ids.close_button;
            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ResourceIds.Ids.easter_egg_view;
            EasterEggView easterEggView = (EasterEggView) ViewBindings.findChildViewById(rootView, id);
            if (easterEggView == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = ResourceIds.Ids.message_text;
            FontTextView messageText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            return new EasterEggBinding((ConstraintLayout) rootView, container, closeButton, easterEggView,
                    messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
