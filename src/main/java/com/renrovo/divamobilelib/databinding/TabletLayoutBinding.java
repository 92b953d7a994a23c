/*
 * Gives typed access to the tablet_layout tree: a TabletView root and its alert view. inflate
 * builds the tree, optionally adds it to a parent, and then binds it. bind throws a
 * NullPointerException naming the alert view ID if that view is absent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds.Ids;
import com.renrovo.divamobilelib.ResourceIds.LayoutIds;
import com.renrovo.divamobilelib.ui.AlertView;
import com.renrovo.divamobilelib.ui.TabletView;

public final class TabletLayoutBinding {
  /**
   * Typed as TabletView so getRoot returns the custom root directly. getRootView returns the same
   * object as a View.
   */
  @NonNull
  private final TabletView rootView;

  @NonNull
  public final AlertView alertView;

  private TabletLayoutBinding(@NonNull final TabletView rootView, @NonNull final AlertView alertView) {
    this.rootView = rootView;
    this.alertView = alertView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public final TabletView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static TabletLayoutBinding bind(@NonNull final View rootView) {
    // Only one child is looked up, so the only ID that can be reported is this one, and no labeled
    // block is needed.
    final int id = Ids.alert_view;
    final AlertView alertView = (AlertView) ViewBindings.findChildViewById(rootView, id);
    if (alertView == null) {
      final String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The TabletView cast runs after the alert view is found. A root of another type fails here
    // with a ClassCastException.
    return new TabletLayoutBinding((TabletView) rootView, alertView);
  }

  @NonNull
  public static TabletLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabletLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only supplies layout params here, and attaching is done with addView. A true
    // attachToParent needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.tablet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
