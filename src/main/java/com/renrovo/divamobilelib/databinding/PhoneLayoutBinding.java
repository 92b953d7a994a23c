/*
 * Gives typed access to the phone_layout tree, whose root is a PhoneView, and to eight children:
 * additional info, alert, e-commerce notification, floating panel, modal video host, a
 * ConstraintLayout content area, pitch view and player wrapper. inflate builds the tree detached,
 * adds it to a parent on request, and hands it to bind. bind resolves every child in a fixed order
 * and either returns a binding with all fields set or throws naming the first ID it could not
 * find. The fields are final, so the references never change after construction.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.ResourceIds.Ids;
import com.renrovo.divamobilelib.ResourceIds.LayoutIds;
import com.renrovo.divamobilelib.ui.AdditionalInfo.AdditionalInfo;
import com.renrovo.divamobilelib.ui.AlertView;
import com.renrovo.divamobilelib.ui.ECommerceNotificationView;
import com.renrovo.divamobilelib.ui.ModalVideoHostView;
import com.renrovo.divamobilelib.ui.PhoneView;
import com.renrovo.divamobilelib.ui.PitchView;
import com.renrovo.divamobilelib.ui.PlayerWrapperFrameLayout;
import com.renrovo.divamobilelib.ui.plugins.FloatingPanelOutsidePlayerView;

public final class PhoneLayoutBinding {
  /**
   * Typed as PhoneView so getRoot returns the custom root directly. getRootView returns the same
   * object as a plain View.
   */
  @NonNull
  private final PhoneView rootView;

  @NonNull
  public final AdditionalInfo additionalInfo;

  @NonNull
  public final AlertView alertView;

  @NonNull
  public final ECommerceNotificationView eCommerceView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FloatingPanelOutsidePlayerView floatingPanelView;

  @NonNull
  public final ModalVideoHostView modalVideoHostView;

  @NonNull
  public final PitchView pitchView;

  @NonNull
  public final PlayerWrapperFrameLayout playerWrapperView;

  /**
   * The parameter order matches bind's lookup order, which differs from the order in which the
   * fields are declared. The call in bind must list the arguments in this same order.
   */
  private PhoneLayoutBinding(@NonNull final PhoneView rootView,
      @NonNull final AdditionalInfo additionalInfo, @NonNull final AlertView alertView,
      @NonNull final ECommerceNotificationView eCommerceView,
      @NonNull final FloatingPanelOutsidePlayerView floatingPanelView,
      @NonNull final ModalVideoHostView modalVideoHostView,
      @NonNull final ConstraintLayout contentLayout, @NonNull final PitchView pitchView,
      @NonNull final PlayerWrapperFrameLayout playerWrapperView) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.alertView = alertView;
    this.eCommerceView = eCommerceView;
    this.floatingPanelView = floatingPanelView;
    this.modalVideoHostView = modalVideoHostView;
    this.contentLayout = contentLayout;
    this.pitchView = pitchView;
    this.playerWrapperView = playerWrapperView;
  }

  @NonNull
  public View getRootView() {
    return getRoot();
  }

  @NonNull
  public final PhoneView getRoot() {
    return this.rootView;
  }

  @NonNull
  public static PhoneLayoutBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    int id;
    // The lookups run additional info, alert, e-commerce, floating panel, modal host, content,
    // pitch, player wrapper. For example, if both alert_view and pitch_view are absent, the block
    // exits with id set to alert_view, and only that name is reported.
    missingId: {
      id = Ids.additional_info;
      final AdditionalInfo additionalInfo = (AdditionalInfo) ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = Ids.alert_view;
      final AlertView alertView = (AlertView) ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = Ids.ecommerce_notification;
      final ECommerceNotificationView eCommerceView = (ECommerceNotificationView) ViewBindings.findChildViewById(rootView, id);
      if (eCommerceView == null) {
        break missingId;
      }

      id = Ids.floating_panel;
      final FloatingPanelOutsidePlayerView floatingPanelView = (FloatingPanelOutsidePlayerView) ViewBindings.findChildViewById(rootView, id);
      if (floatingPanelView == null) {
        break missingId;
      }

      id = Ids.modal_video_host;
      final ModalVideoHostView modalVideoHostView = (ModalVideoHostView) ViewBindings.findChildViewById(rootView, id);
      if (modalVideoHostView == null) {
        break missingId;
      }

      id = Ids.phone_content;
      // The ConstraintLayout cast applies to whatever view carries phone_content. A view of
      // another type under that ID fails with a ClassCastException, not with the missing-view
      // message.
      final ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Ids.pitch_view;
      final PitchView pitchView = (PitchView) ViewBindings.findChildViewById(rootView, id);
      if (pitchView == null) {
        break missingId;
      }

      id = Ids.player_wrapper;
      final PlayerWrapperFrameLayout playerWrapperView = (PlayerWrapperFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (playerWrapperView != null) {
        // The root is cast to PhoneView only after all eight children are found. A root of another
        // type fails here even if every child is present.
        return new PhoneLayoutBinding((PhoneView) rootView, additionalInfo, alertView, eCommerceView, floatingPanelView, modalVideoHostView, contentLayout, pitchView, playerWrapperView);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PhoneLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLayoutBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // parent only supplies layout params during inflation, and attaching is done by addView
    // afterwards. A true attachToParent needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.phone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
