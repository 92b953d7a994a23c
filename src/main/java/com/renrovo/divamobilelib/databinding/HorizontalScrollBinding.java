/*
 * Binds the horizontal_scroll layout's three required children: a constraint layout, a horizontal
 * scroll view and a frame layout. The only inflate takes a parent: it attaches the inflated views
 * to that parent and binds the parent itself, so getRoot returns the caller's container. bind
 * looks up the children in order and throws with the resource name of the first one missing.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;

public final class HorizontalScrollBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, which also owns any other children added to it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final HorizontalScrollView scrollView;

  @NonNull
  public final FrameLayout frameContainer;

  private HorizontalScrollBinding(@NonNull View rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull HorizontalScrollView scrollView,
      @NonNull FrameLayout frameContainer) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.frameContainer = frameContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalScrollBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message "parent" before inflating anything.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The inflater's return value is unused; bind searches parent, where the views were attached.
    inflater.inflate(R.layout.horizontal_scroll, parent);
    return bind(parent);
  }

  @NonNull
  public static HorizontalScrollBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so after a break the throw below names the
      // view that was not found.
      id = R.id.horizontal_scroll_content;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_view;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.horizontal_scroll_frame;
      FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
      if (frameContainer == null) {
        break missingId;
      }

      // No cast is needed because the root stays a plain View.
      return new HorizontalScrollBinding(rootView, contentLayout, scrollView, frameContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
