/*
 * Gives typed access to a linear_text layout: a LinearLayout root, which also serves as
 * contentLayout, holding a divider and a text view. bind casts the root first, then looks up the
 * divider and the text in that order, and throws naming the first one missing. inflate makes a new
 * tree and passes it to bind.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds.Ids;
import com.renrovo.divamobilelib.ResourceIds.LayoutIds;
import com.renrovo.divamobilelib.components.FontTextView;

public final class LinearTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final FontTextView textView;

  private LinearTextBinding(@NonNull final LinearLayout rootView,
      @NonNull final LinearLayout contentLayout, @NonNull final View dividerView,
      @NonNull final FontTextView textView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.textView = textView;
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
  public static LinearTextBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    final LinearLayout contentLayout = (LinearLayout) rootView;
    // The root cast just above runs before any lookup. A root of the wrong type therefore fails
    // with a ClassCastException even when both children are present.
    int id;
    missingId: {
      id = Ids.linear_text_divider;
      // The divider is kept as a plain View, so any view type under linear_text_divider is
      // accepted.
      final View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = Ids.linear_text_text;
      final FontTextView textView = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView != null) {
        // The same LinearLayout is passed twice, as the root and as contentLayout.
        return new LinearTextBinding((LinearLayout) rootView, contentLayout, dividerView, textView);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LinearTextBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only provides layout params during inflation, and attaching happens through addView
    // afterwards. A true attachToParent needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.linear_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
