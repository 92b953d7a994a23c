/*
 * Wraps a linear_container layout whose root LinearLayout is also its content area. bind does no
 * child lookups: it casts the given view and stores it in both fields. inflate creates the view,
 * adds it to a parent if asked, and then binds it.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrovo.divamobilelib.ResourceIds.LayoutIds;

public final class LinearContainerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  private LinearContainerBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public final LinearLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static LinearContainerBinding bind(@NonNull final View rootView) {
    // This explicit check turns a null root into a NullPointerException named "rootView", even
    // though the parameter is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // contentLayout is the root itself, so getRoot() and contentLayout refer to the same
    // LinearLayout. A root of any other type fails here with a ClassCastException.
    final LinearLayout contentLayout = (LinearLayout) rootView;

    return new LinearContainerBinding((LinearLayout) rootView, contentLayout);
  }

  @NonNull
  public static LinearContainerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearContainerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only supplies layout params here, and attaching is done by addView so the root is
    // bound the same way in both cases. A true attachToParent needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.linear_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
