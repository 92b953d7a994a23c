/*
 * Binds the loading_overlay layout's five required children: a relative-layout container, a
 * progress bar, a title, a content layout and a close button. The only inflate takes a parent: it
 * attaches the inflated views to that parent and binds the parent itself. As a result, getRoot
 * returns the caller's container, and lookups search everything under that container. bind checks
 * the children in a fixed order and throws with the first missing id's resource name.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.FontTextView;

public final class LoadingOverlayBinding implements ViewBinding {
  /**
   * Holds the caller's parent when created through inflate, so it is not owned by this binding
   * alone.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FontTextView titleView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageButton closeButton;

  private LoadingOverlayBinding(@NonNull View rootView, @NonNull RelativeLayout container,
      @NonNull ProgressBar progressBar, @NonNull FontTextView titleView,
      @NonNull LinearLayout contentLayout, @NonNull ImageButton closeButton) {
    this.rootView = rootView;
    this.container = container;
    this.progressBar = progressBar;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflated views are attached to parent; the returned view is ignored because bind works
    // from parent.
    inflater.inflate(R.layout.loading_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static LoadingOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Lookup order decides which view is reported: if both the container and the close button
      // are missing, only the container is named.
      id = R.id.loading_overlay_container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loading_overlay_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.loading_overlay_title;
      FontTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.loading_overlay_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.loading_overlay_close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Built only after all five lookups return non-null; the root stays a plain View, so no cast
      // is involved.
      return new LoadingOverlayBinding(rootView, container, progressBar, titleView, contentLayout,
          closeButton);
    }
    // The message carries the resource name of the id that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
