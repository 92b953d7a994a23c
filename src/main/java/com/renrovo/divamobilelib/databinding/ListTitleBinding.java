/*
 * Binds the list_title layout, whose root must be a ConstraintLayout, to its two required
 * children: a compat linear layout and a title text view. The no-parent inflate delegates to the
 * three-argument form, which inflates the root detached, adds it to parent on request, and then
 * binds it. bind throws with the resource name of whichever child is missing first.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.FontTextView;

public final class ListTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat listLayout;

  @NonNull
  public final FontTextView titleText;

  private ListTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat listLayout, @NonNull FontTextView titleText) {
    this.rootView = rootView;
    this.listLayout = listLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root even though attaching happens separately.
    View root = inflater.inflate(R.layout.list_title, parent, false);
    // With attach true, a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTitleBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // The list layout is checked first, so if both children are missing the message names this
      // id.
      id = R.id.list_title_layout;
      LinearLayoutCompat listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.list_title_text;
      FontTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast happens only after both children are found, so a root of another type throws
      // ClassCastException here.
      return new ListTitleBinding((ConstraintLayout) rootView, listLayout, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
