/*
 * Turns the card_header layout into one object whose fields hold its seven required child views,
 * already found and typed. inflate attaches the layout's views to a parent the caller supplies,
 * then passes that same parent to bind, so the parent becomes the binding's root. bind looks up
 * each child beneath the root in a fixed order. It builds the binding only when all seven are
 * present; otherwise it throws, naming the first one it could not find.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.FontTextView;

/**
 * Only bind calls the private constructor, and it does so after every lookup has returned
 * non-null, so each public field is set once and is never null.
 */
public final class CardHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FontTextView headerTitle;

  @NonNull
  public final ImageView headerIcon;

  @NonNull
  public final FontTextView headerSubtitle;

  @NonNull
  public final RelativeLayout badgeLayout;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final LinearLayout actionLayout;

  private CardHeaderBinding(@NonNull View rootView, @NonNull LinearLayout headerLayout,
      @NonNull FontTextView headerTitle, @NonNull ImageView headerIcon,
      @NonNull FontTextView headerSubtitle, @NonNull RelativeLayout badgeLayout,
      @NonNull ImageView badgeIcon, @NonNull LinearLayout actionLayout) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.headerTitle = headerTitle;
    this.headerIcon = headerIcon;
    this.headerSubtitle = headerSubtitle;
    this.badgeLayout = badgeLayout;
    this.badgeIcon = badgeIcon;
    this.actionLayout = actionLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the message "parent" before any inflation, because this variant has nowhere to
    // put the views without a parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent; the returned view is discarded because bind searches parent directly.
    inflater.inflate(R.layout.card_header, parent);
    // The search covers all of parent's descendants, so a view already under parent with one of
    // these ids can be matched instead of the newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static CardHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // id is overwritten before each lookup so that after a break it still holds the missing
      // view's id; if the title is absent, for example, id is R.id.card_header_title when the
      // block is left.
      id = R.id.card_header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.card_header_title;
      FontTextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.card_header_icon;
      ImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) {
        break missingId;
      }

      id = R.id.card_header_subtitle;
      FontTextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.card_header_badge_layout;
      RelativeLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.card_header_badge_icon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.card_header_action_layout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root is kept as a plain View, so no cast
      // can fail at this point.
      return new CardHeaderBinding(rootView, headerLayout, headerTitle, headerIcon, headerSubtitle,
          badgeLayout, badgeIcon, actionLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
