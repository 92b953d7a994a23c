/*
 * Binds the player_info layout, whose root must be a ConstraintLayout, to its five required
 * children: a divider, an icon, a separator, a title and a subtitle. The no-parent inflate
 * delegates to the three-argument form. That form inflates the root detached, adds it to parent
 * only when asked, and binds it. bind looks up the children in order and throws with the first
 * missing id's resource name.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.FontTextView;

public final class PlayerInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View infoDivider;

  @NonNull
  public final ImageView infoIcon;

  @NonNull
  public final View infoSeparator;

  @NonNull
  public final FontTextView infoTitle;

  @NonNull
  public final FontTextView infoSubtitle;

  private PlayerInfoBinding(@NonNull ConstraintLayout rootView, @NonNull View infoDivider,
      @NonNull ImageView infoIcon, @NonNull View infoSeparator, @NonNull FontTextView infoTitle,
      @NonNull FontTextView infoSubtitle) {
    this.rootView = rootView;
    this.infoDivider = infoDivider;
    this.infoIcon = infoIcon;
    this.infoSeparator = infoSeparator;
    this.infoTitle = infoTitle;
    this.infoSubtitle = infoSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives the caller a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params of the parent's type; attaching is
    // handled below.
    View root = inflater.inflate(R.layout.player_info, parent, false);
    // A true attach flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerInfoBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // The divider and separator are plain Views, so any view class with these ids passes the
      // implicit cast.
      id = R.id.player_info_divider;
      View infoDivider = ViewBindings.findChildViewById(rootView, id);
      if (infoDivider == null) {
        break missingId;
      }

      id = R.id.player_info_icon;
      ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
      if (infoIcon == null) {
        break missingId;
      }

      id = R.id.player_info_separator;
      View infoSeparator = ViewBindings.findChildViewById(rootView, id);
      if (infoSeparator == null) {
        break missingId;
      }

      id = R.id.player_info_title;
      // FontTextView is required here; a view of another class with this id throws
      // ClassCastException at the assignment.
      FontTextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.player_info_subtitle;
      FontTextView infoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (infoSubtitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every child is found, so a root of another type
      // fails here rather than earlier.
      return new PlayerInfoBinding((ConstraintLayout) rootView, infoDivider, infoIcon,
          infoSeparator, infoTitle, infoSubtitle);
    }
    // Turns the id that failed into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
