/*
 * Gives typed access to a player_controls tree: a ConstraintLayout root holding back, close, menu
 * and share image buttons, a media route cast button, an easter egg view, a cached image, a title,
 * and content, footer and bottom LinearLayouts. inflate creates a detached tree, adds it to a
 * parent if asked, and then calls bind. bind looks up all eleven children in a fixed order and
 * returns a binding only when every one is found. Otherwise it throws a NullPointerException
 * naming the first missing resource, so callers can rely on every field being set.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds.Ids;
import com.renrovo.divamobilelib.ResourceIds.LayoutIds;
import com.renrovo.divamobilelib.components.CachedImageView;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divaandroidlib.ui.EasterEggView;

public final class PlayerControlsBinding {
  /**
   * Typed as ConstraintLayout so getRoot returns it without a cast. getRootView returns the same
   * object as a View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final MediaRouteButton castButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EasterEggView easterEggView;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final CachedImageView imageView;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final FontTextView titleText;

  /**
   * The eleven parameters follow bind's lookup order, not the order in which the fields are
   * declared. When a view is added, the lookup, these parameters and the constructor call in bind
   * must all be kept in step, or references land in the wrong fields.
   */
  private PlayerControlsBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton backButton, @NonNull final ImageButton closeButton,
      @NonNull final MediaRouteButton castButton, @NonNull final EasterEggView easterEggView,
      @NonNull final LinearLayout contentLayout, @NonNull final LinearLayout footerLayout,
      @NonNull final ImageButton menuButton, @NonNull final ImageButton shareButton,
      @NonNull final CachedImageView imageView, @NonNull final FontTextView titleText,
      @NonNull final LinearLayout bottomLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.castButton = castButton;
    this.easterEggView = easterEggView;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.menuButton = menuButton;
    this.shareButton = shareButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.bottomLayout = bottomLayout;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public final ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    int id;
    // The lookup order is back, close, cast, easter egg, content, footer, menu, share, image,
    // title, bottom. For example, if close and title are both missing, id is player_controls_close
    // when the block exits, so only that name appears in the exception.
    missingId: {
      id = Ids.player_controls_back;
      final ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = Ids.player_controls_close;
      final ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = Ids.player_controls_cast;
      // The cast button is cast to the androidx MediaRouteButton type. A different view under
      // player_controls_cast fails with a ClassCastException rather than the missing-view message.
      final MediaRouteButton castButton = (MediaRouteButton) ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = Ids.player_controls_easter_egg;
      final EasterEggView easterEggView = (EasterEggView) ViewBindings.findChildViewById(rootView, id);
      if (easterEggView == null) {
        break missingId;
      }

      id = Ids.player_controls_content;
      final LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Ids.player_controls_footer;
      final LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = Ids.player_controls_menu;
      final ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = Ids.player_controls_share;
      final ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = Ids.player_controls_image;
      // The image is cast to CachedImageView, so a plain ImageView under player_controls_image
      // would fail at this cast.
      final CachedImageView imageView = (CachedImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = Ids.player_controls_title;
      final FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = Ids.player_controls_bottom;
      final LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout != null) {
        // The ConstraintLayout cast of the root happens only after all eleven children are found.
        // A root of another type fails here rather than earlier.
        return new PlayerControlsBinding((ConstraintLayout) rootView, backButton, closeButton, castButton, easterEggView, contentLayout, footerLayout, menuButton, shareButton, imageView, titleText, bottomLayout);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only provides layout params during inflation, and attaching is done by addView. A
    // true attachToParent needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.player_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
