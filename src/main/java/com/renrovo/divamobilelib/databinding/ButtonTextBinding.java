/*
 * Gives typed access to a button_text layout, whose root is a LinearLayout holding a button and a
 * text view. inflate creates the view tree and then passes it to bind. bind finds each child once
 * and returns a binding only when both children exist, so every field of a returned binding is
 * set.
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
import com.renrovo.divamobilelib.components.FontButton;
import com.renrovo.divamobilelib.components.FontTextView;

public final class ButtonTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontButton button;

  @NonNull
  public final FontTextView text;

  private ButtonTextBinding(@NonNull final LinearLayout rootView, @NonNull final FontButton button,
      @NonNull final FontTextView text) {
    this.rootView = rootView;
    this.button = button;
    this.text = text;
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
  public static ButtonTextBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    int id;
    // The button is looked up before the text. If both are missing, id still holds
    // button_text_button when the block is left, so that is the name reported.
    missingId: {
      id = Ids.button_text_button;
      final FontButton button = (FontButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = Ids.button_text_text;
      final FontTextView text = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (text != null) {
        // The root is cast to LinearLayout only after both children are found. A root of another
        // type therefore fails here with a ClassCastException, not with the missing-view message.
        return new ButtonTextBinding((LinearLayout) rootView, button, text);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ButtonTextBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent is passed only so the inflater can build layout params, and attaching is left to
    // addView. A true attachToParent needs a non-null parent, because addView is called on it.
    final View root = inflater.inflate(LayoutIds.button_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
