/*
 * Binds the seek bar layout, a LinearLayout root holding a title, fullscreen button, seek control,
 * time text and icon, to typed fields. inflate loads the layout unattached and calls bind. bind
 * looks up the five children by id and throws NullPointerException with the resource name of the
 * first one missing.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.ControlBarSeekView;
import com.renrovo.divamobilelib.ui.FullscreenView;

public final class SeekBarBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FullscreenView fullscreenButton;

    @NonNull
    public final ControlBarSeekView seekBar;

    @NonNull
    public final FontTextView timeText;

    @NonNull
    public final FontTextView titleText;

    @NonNull
    public final ImageView iconImage;

    private SeekBarBinding(@NonNull LinearLayout rootView, @NonNull FullscreenView fullscreenButton,
                           @NonNull ControlBarSeekView seekBar, @NonNull FontTextView timeText,
                           @NonNull FontTextView titleText, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.fullscreenButton = fullscreenButton;
        this.seekBar = seekBar;
        this.timeText = timeText;
        this.titleText = titleText;
        this.iconImage = iconImage;
    }

    @NonNull
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return rootView;
    }

    @NonNull
    public static SeekBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SeekBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // The parent only supplies layout params here. The root is added afterwards only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(ResourceIds.LayoutIds.seek_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SeekBarBinding bind(@NonNull View rootView) {
        int id;
        // Lookup order, title first, decides which id is reported when several are missing. It
        // differs from the constructor's parameter order, which only matters for the final call.
        missingId: {
            // Uses seek_title_text, an id separate from the player and playlist title ids.
            id = ResourceIds.Ids.seek_title_text;
            FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.Ids.fullscreen_button;
            FullscreenView fullscreenButton = (FullscreenView) ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }

            id = ResourceIds.Ids.seek_bar;
            ControlBarSeekView seekBar = (ControlBarSeekView) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = ResourceIds.Ids.time_text;
            FontTextView timeText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ResourceIds.Ids.icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all five children are found. Another
            // root type throws ClassCastException here.
            return new SeekBarBinding((LinearLayout) rootView, fullscreenButton, seekBar, timeText,
                    titleText, iconImage);
        }
        // id still holds the value set just before the failed lookup, so the message names that
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
