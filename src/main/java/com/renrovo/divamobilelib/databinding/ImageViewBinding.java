/*
 * Wraps a layout whose root is itself an ImageView. bind checks the root for null and casts it, so
 * rootView and imageView are the same object, and there is no child lookup and no missing-id
 * error.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrovo.divamobilelib.ResourceIds;

public final class ImageViewBinding {
    @NonNull
    private final ImageView rootView;

    @NonNull
    public final ImageView imageView;

    private ImageViewBinding(@NonNull ImageView rootView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @NonNull
    public View getRoot() {
        return getRootImage();
    }

    @NonNull
    public ImageView getRootImage() {
        return rootView;
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated unattached and added only when attachToParent is true, which then needs a
        // non-null parent.
        View root = inflater.inflate(ResourceIds.LayoutIds.image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageViewBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException.
        ImageView imageView = (ImageView) rootView;

        return new ImageViewBinding((ImageView) rootView, imageView);
    }
}
