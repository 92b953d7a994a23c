/*
 * Wraps the multicam layout, whose root is a MulticamView with no child views bound. inflate
 * creates the view and calls bind, which only checks the root for null and stores it cast to
 * MulticamView.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.MulticamView;

public final class MulticamBinding {
    private MulticamBinding(@androidx.annotation.NonNull MulticamView multicamRoot) {
        this.multicamRoot = multicamRoot;
    }

    private final MulticamView multicamRoot;

    @androidx.annotation.NonNull
    public MulticamView getMulticamRoot() {
        return multicamRoot;
    }

    @androidx.annotation.NonNull
    public View getRoot() {
        return getMulticamRoot();
    }

    @androidx.annotation.NonNull
    public static MulticamBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static MulticamBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout root. Attaching happens through
        // addView, which needs a non-null parent.
        View root = inflater.inflate(ResourceIds.LayoutIds.multicam, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static MulticamBinding bind(@androidx.annotation.NonNull View rootView) {
        // No children are looked up, so the only check is on the root itself. A null root gives a
        // NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a MulticamView.
        return new MulticamBinding((MulticamView) rootView);
    }
}
