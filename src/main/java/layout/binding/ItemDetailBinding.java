/*
 * View binding for the item detail layout. inflate builds the layout from Layouts.itemDetail, and
 * bind looks up thirteen child views by id, returning a binding whose public fields give typed
 * access to them. The root view must be a ConstraintLayout. Every listed view is required, so bind
 * either returns a complete binding or throws an exception naming the first id it could not find.
 */
package layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.uicomponents.widget.StartDrawableTextView;

import resources.Layouts;
import resources.ViewIds;

public final class ItemDetailBinding {
  /**
   * Kept private; callers reach the root through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView poster;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final View divider;

  @NonNull
  public final StartDrawableTextView primaryAction;

  @NonNull
  public final StartDrawableTextView secondaryAction;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Private, so bindings are only made through bind, which checks each view first.
   */
  private ItemDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView poster,
      @NonNull RecyclerView itemList, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull View divider, @NonNull StartDrawableTextView primaryAction,
      @NonNull StartDrawableTextView secondaryAction, @NonNull FrameLayout container,
      @NonNull TextView durationText, @NonNull TextView statusText, @NonNull TextView ratingText,
      @NonNull TextView infoText, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.poster = poster;
    this.itemList = itemList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
    this.container = container;
    this.durationText = durationText;
    this.statusText = statusText;
    this.ratingText = ratingText;
    this.infoText = infoText;
    this.contentLayout = contentLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards, so the
    // inflated layout itself is bound rather than the parent. Passing attachToParent true with a
    // null parent throws NullPointerException at addView.
    View root = inflater.inflate(Layouts.itemDetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Leaves the block with the id of the first missing view.
    missingId: {
      id = ViewIds.poster;
      // Views are looked up in field order. A view found under the id but of another type fails
      // the cast with ClassCastException rather than the missing-view error.
      ImageView poster = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (poster == null) {
        break missingId;
      }

      id = ViewIds.itemList;
      RecyclerView itemList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // Fetched as a plain View with no cast, so any view type is accepted for the divider.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.primaryAction;
      StartDrawableTextView primaryAction = (StartDrawableTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryAction == null) {
        break missingId;
      }

      id = ViewIds.secondaryAction;
      StartDrawableTextView secondaryAction = (StartDrawableTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      id = ViewIds.container;
      FrameLayout container = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.durationText;
      TextView durationText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      TextView statusText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.ratingText;
      TextView ratingText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = ViewIds.infoText;
      TextView infoText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding any other root type throws
      // ClassCastException here.
      return new ItemDetailBinding((ConstraintLayout) rootView, poster, itemList, titleText,
          subtitleText, divider, primaryAction, secondaryAction, container, durationText,
          statusText, ratingText, infoText, contentLayout);
    }
    // Reached only through a break. The resource name of the missing id goes into the exception
    // message, for example the name behind ViewIds.poster if the poster is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
