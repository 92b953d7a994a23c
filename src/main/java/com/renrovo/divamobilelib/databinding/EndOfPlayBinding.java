/*
 * Binds the end_of_play layout, whose root must be a ConstraintLayout, to fields for its seven
 * required children. The one-argument inflate delegates to the three-argument form with no parent.
 * That form inflates the root detached, adds it to parent only on request, and then binds it. bind
 * checks the children in a fixed order and reports the first missing one by resource name. The
 * safe-area view is found through the R.id.safe_area id, which PlayPauseOverlayBinding also uses.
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
import com.renrovo.divamobilelib.ui.EndOfPlayCompleteView;
import com.renrovo.divamobilelib.ui.EndOfPlayMinimalView;
import com.renrovo.divamobilelib.ui.HeaderTitleView;
import com.renrovo.divamobilelib.ui.SafeAreaView;

public final class EndOfPlayBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return that type to callers; bind performs the cast
   * once.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final EndOfPlayCompleteView completeView;

  @NonNull
  public final HeaderTitleView headerView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final EndOfPlayMinimalView minimalView;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final SafeAreaView safeArea;

  private EndOfPlayBinding(@NonNull ConstraintLayout rootView, @NonNull View topDivider,
      @NonNull EndOfPlayCompleteView completeView, @NonNull HeaderTitleView headerView,
      @NonNull View bottomDivider, @NonNull EndOfPlayMinimalView minimalView,
      @NonNull ImageView thumbnailImage, @NonNull SafeAreaView safeArea) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.completeView = completeView;
    this.headerView = headerView;
    this.bottomDivider = bottomDivider;
    this.minimalView = minimalView;
    this.thumbnailImage = thumbnailImage;
    this.safeArea = safeArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EndOfPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build the root's layout params,
    // and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EndOfPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create layout params of the parent's type for
    // the root without attaching it; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.end_of_play, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EndOfPlayBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // id always holds the id of the lookup in progress, so a break leaves it naming the view
      // that was not found.
      id = R.id.end_of_play_top_divider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = R.id.end_of_play_complete;
      EndOfPlayCompleteView completeView = ViewBindings.findChildViewById(rootView, id);
      if (completeView == null) {
        break missingId;
      }

      id = R.id.end_of_play_header;
      HeaderTitleView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.end_of_play_bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.end_of_play_minimal;
      EndOfPlayMinimalView minimalView = ViewBindings.findChildViewById(rootView, id);
      if (minimalView == null) {
        break missingId;
      }

      id = R.id.end_of_play_thumbnail;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Uses the same R.id.safe_area constant as the play-pause overlay binding, so each layout's
      // safe area is found under that one id.
      id = R.id.safe_area;
      SafeAreaView safeArea = ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a layout whose root is another type passes
      // all lookups and then fails here with ClassCastException.
      return new EndOfPlayBinding((ConstraintLayout) rootView, topDivider, completeView, headerView,
          bottomDivider, minimalView, thumbnailImage, safeArea);
    }
    // Converts the numeric id left in id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
