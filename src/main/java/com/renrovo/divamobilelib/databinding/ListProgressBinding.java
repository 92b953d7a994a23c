/*
 * Inflates the list_progress layout into a parent the caller supplies and exposes seven children
 * of that tree: title and footer text, a list view, a progress bar, a frame layout, a safe area
 * view and a content layout. The layout is merged into the parent, so the binding's root is the
 * parent. bind fetches each child in a fixed order, stops at the first one missing and reports its
 * resource name in a NullPointerException. It builds a binding only when all seven children are
 * present.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds.Ids;
import com.renrovo.divamobilelib.ResourceIds.LayoutIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.SafeAreaView;

public final class ListProgressBinding {
  /**
   * Typed as View because it is whatever view bind received. When the binding comes from inflate,
   * it is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ListView listView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SafeAreaView safeAreaView;

  @NonNull
  public final FontTextView titleText;

  @NonNull
  public final FontTextView footerText;

  /**
   * The constructor's parameters follow bind's lookup order, not the order in which the fields are
   * declared. The argument list in bind must match this order whenever a view is added or moved.
   */
  private ListProgressBinding(@NonNull final View rootView,
      @NonNull final FontTextView titleText, @NonNull final ListView listView,
      @NonNull final ProgressBar progressBar, @NonNull final FrameLayout frameLayout,
      @NonNull final SafeAreaView safeAreaView, @NonNull final LinearLayout contentLayout,
      @NonNull final FontTextView footerText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.listView = listView;
    this.progressBar = progressBar;
    this.frameLayout = frameLayout;
    this.safeAreaView = safeAreaView;
    this.contentLayout = contentLayout;
    this.footerText = footerText;
  }

  @NonNull
  public final View getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ListProgressBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    int id;
    // Lookups run title, list, bar, frame, safe area, content, footer. For example, with both the
    // progress bar and the footer missing, the block exits while id is list_progress_bar, and that
    // is the name in the exception.
    missingId: {
      id = Ids.list_progress_title;
      final FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = Ids.list_progress_list;
      final ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = Ids.list_progress_bar;
      final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = Ids.list_progress_frame;
      final FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = Ids.list_progress_safe_area;
      final SafeAreaView safeAreaView = (SafeAreaView) ViewBindings.findChildViewById(rootView, id);
      if (safeAreaView == null) {
        break missingId;
      }

      id = Ids.list_progress_content;
      final LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Ids.list_progress_footer;
      final FontTextView footerText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText != null) {
        // The root itself is stored uncast, so no type check is made on the parent beyond finding
        // all seven children beneath it.
        return new ListProgressBinding(rootView, titleText, listView, progressBar, frameLayout, safeAreaView, contentLayout, footerText);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ListProgressBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // A null parent is refused up front, because the layout is inflated into it and bound from it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, the two-argument inflate attaches the new views to parent and returns
    // parent. That is why bind searches parent rather than a separate inflated view.
    inflater.inflate(LayoutIds.list_progress, parent);
    return bind(parent);
  }
}
