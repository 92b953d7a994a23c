/*
 * Binds the thumbnail card layout: a ConstraintLayout root holding artwork, title, subtitle,
 * badge, a card container, a play icon, a circular loading indicator and a duration text. inflate
 * creates the layout detached from parent and adds it only when attachToParent is true, then calls
 * bind on the new root. bind looks up the eight children by id in a fixed order. bind throws a
 * NullPointerException naming the first missing id, so a returned binding always has every field
 * set.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ThumbnailCardBinding {
  /**
   * Stored as ConstraintLayout so getRoot can expose the concrete type. getRootView returns the
   * same object typed as View.
   */
  private final ConstraintLayout rootView;

  public final ImageView artworkImage;

  public final FontTextView titleText;

  public final FontTextView subtitleText;

  public final ImageView badgeImage;

  public final CardView cardContainer;

  public final ImageView playIcon;

  public final CircularProgressIndicator loadingIndicator;

  public final TextView durationText;

  private ThumbnailCardBinding(ConstraintLayout rootView, ImageView artworkImage,
      FontTextView titleText, FontTextView subtitleText,
      ImageView badgeImage, CardView cardContainer, ImageView playIcon,
      CircularProgressIndicator loadingIndicator, TextView durationText) {
    this.rootView = rootView;
    this.artworkImage = artworkImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.badgeImage = badgeImage;
    this.cardContainer = cardContainer;
    this.playIcon = playIcon;
    this.loadingIndicator = loadingIndicator;
    this.durationText = durationText;
  }

  public View getRootView() {
    return getRoot();
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root is inflated without container layout params and is not added
   * anywhere.
   */
  public static ThumbnailCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ThumbnailCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the card layout's own root rather than parent. parent, if
    // given, only supplies layout params until addView below attaches it.
    View root = inflater.inflate(ResourceIds.LayoutIds.thumbnail_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ThumbnailCardBinding bind(View rootView) {
    int id;
    // Each lookup overwrites id first. On a break, id identifies exactly the view that was not
    // found, and later ids are never tried.
    missingId: {
      id = ResourceIds.Ids.thumbnail_artwork_image;
      ImageView artworkImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (artworkImage == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_title_text;
      FontTextView titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_subtitle_text;
      FontTextView subtitleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_badge_image;
      ImageView badgeImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_card_container;
      CardView cardContainer = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_play_icon;
      ImageView playIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (playIcon == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_loading_indicator;
      // The loading indicator is a Material component class, so this lookup relies on that library
      // being present at runtime.
      CircularProgressIndicator loadingIndicator = (CircularProgressIndicator) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = ResourceIds.Ids.thumbnail_duration_text;
      // durationText is a plain TextView, unlike the two FontTextView fields, so any TextView
      // subclass with this id is accepted.
      TextView durationText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens only after all children were found. A root of
      // another type throws ClassCastException here instead of the missing-view error.
      return new ThumbnailCardBinding((ConstraintLayout) rootView, artworkImage, titleText,
          subtitleText, badgeImage, cardContainer, playIcon, loadingIndicator, durationText);
    }
    // For example, a layout lacking only the badge image stops at the fourth lookup, and the
    // message names the badge image's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
