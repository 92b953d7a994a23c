/*
 * Binds the image_card layout, whose root must be a LinearLayout, to fields for its seven required
 * children. These include two image views, a cached image view, a caption, a text container and a
 * duration text. The no-parent inflate delegates to the three-argument form, which inflates the
 * root detached, adds it to parent only when asked, and then binds it. bind tries the children in
 * a fixed order and throws with the resource name of the first one it cannot find.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.CachedImageView;
import com.renrovo.divamobilelib.components.FontTextView;

public final class ImageCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final ImageView secondaryImage;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final CachedImageView cachedImage;

  @NonNull
  public final FontTextView captionText;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView durationText;

  private ImageCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView primaryImage,
      @NonNull ImageView secondaryImage, @NonNull ConstraintLayout cardLayout,
      @NonNull CachedImageView cachedImage, @NonNull FontTextView captionText,
      @NonNull LinearLayout textContainer, @NonNull TextView durationText) {
    this.rootView = rootView;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
    this.cardLayout = cardLayout;
    this.cachedImage = cachedImage;
    this.captionText = captionText;
    this.textContainer = textContainer;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller gets a detached root to place itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent even though attach is false lets the inflater give the root layout params
    // suited to that parent.
    View root = inflater.inflate(R.layout.image_card, parent, false);
    // With attachToParent true, parent must not be null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageCardBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // findChildViewById is generic, so if the view with this id is not an ImageView the
      // assignment throws ClassCastException instead of reaching the null check.
      id = R.id.image_card_primary_image;
      ImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      id = R.id.image_card_secondary_image;
      ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.image_card_layout;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.image_card_cached_image;
      // CachedImageView is the required type here; a plain ImageView with this id would fail the
      // implicit cast.
      CachedImageView cachedImage = ViewBindings.findChildViewById(rootView, id);
      if (cachedImage == null) {
        break missingId;
      }

      id = R.id.image_card_caption;
      FontTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.image_card_text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.image_card_duration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all seven lookups succeed, so a root of a different
      // type fails here with ClassCastException.
      return new ImageCardBinding((LinearLayout) rootView, primaryImage, secondaryImage, cardLayout,
          cachedImage, captionText, textContainer, durationText);
    }
    // id still holds the last id tried, which is the missing one; getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
