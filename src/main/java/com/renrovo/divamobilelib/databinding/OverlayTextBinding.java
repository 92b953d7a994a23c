/*
 * Gives typed access to an overlay_text layout: a RelativeLayout root with a title, an image, a
 * frame layout for the overlay, and a plain overlay view. inflate builds a detached tree,
 * optionally adds it to a parent, and then calls bind. bind finds the four children in a fixed
 * order and either returns a complete binding or throws a NullPointerException naming the first
 * missing ID.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds.Ids;
import com.renrovo.divamobilelib.ResourceIds.LayoutIds;
import com.renrovo.divamobilelib.components.FontTextView;

public final class OverlayTextBinding {
  /**
   * The root is typed as RelativeLayout so getRoot returns it without a cast. getRootView returns
   * the same object widened to View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout overlayLayout;

  @NonNull
  public final View overlayView;

  @NonNull
  public final FontTextView titleText;

  /**
   * The constructor takes the title first, matching bind's lookup order rather than the order in
   * which the fields are declared.
   */
  private OverlayTextBinding(@NonNull final RelativeLayout rootView,
      @NonNull final FontTextView titleText, @NonNull final ImageView imageView,
      @NonNull final FrameLayout overlayLayout, @NonNull final View overlayView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.imageView = imageView;
    this.overlayLayout = overlayLayout;
    this.overlayView = overlayView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public final RelativeLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static OverlayTextBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    int id;
    // The order is title, image, layout, view. For example, if the image and the overlay view are
    // both missing, id is overlay_text_image when the block exits, so that name is reported.
    missingId: {
      id = Ids.overlay_text_title;
      final FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = Ids.overlay_text_image;
      final ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = Ids.overlay_text_layout;
      final FrameLayout overlayLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = Ids.overlay_text_view;
      // The overlay view is not cast, so any view type under overlay_text_view satisfies the
      // lookup.
      final View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView != null) {
        // The RelativeLayout cast comes only after every child is found. A root of another type
        // raises a ClassCastException here instead of the missing-view message.
        return new OverlayTextBinding((RelativeLayout) rootView, titleText, imageView, overlayLayout, overlayView);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static OverlayTextBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only supplies layout params during inflation, and attaching is done with addView. A
    // true attachToParent needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.overlay_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
