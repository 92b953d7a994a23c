/*
 * Binds the play_pause_overlay layout's four required children: a play-pause view, an overlay
 * frame, an overlay image and a safe-area view. inflate attaches the inflated views to the given
 * parent and binds the parent itself, so the parent serves as the root. bind checks the children
 * in a fixed order and throws with the resource name of the first one missing.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.ui.AdvPlayPauseView;
import com.renrovo.divamobilelib.ui.SafeAreaView;

public final class PlayPauseOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AdvPlayPauseView playPauseView;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final SafeAreaView safeAreaView;

  private PlayPauseOverlayBinding(@NonNull View rootView,
      @NonNull AdvPlayPauseView playPauseView, @NonNull FrameLayout overlayContainer,
      @NonNull ImageView overlayImage, @NonNull SafeAreaView safeAreaView) {
    this.rootView = rootView;
    this.playPauseView = playPauseView;
    this.overlayContainer = overlayContainer;
    this.overlayImage = overlayImage;
    this.safeAreaView = safeAreaView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayPauseOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails with the message "parent" when no parent is given, before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent; bind then searches the whole of parent, including any
    // views already under it.
    inflater.inflate(R.layout.play_pause_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static PlayPauseOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      id = R.id.play_pause_view;
      AdvPlayPauseView playPauseView = ViewBindings.findChildViewById(rootView, id);
      if (playPauseView == null) {
        break missingId;
      }

      id = R.id.play_pause_overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.play_pause_overlay_image;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      // This is the same R.id.safe_area constant that EndOfPlayBinding looks up, so both layouts
      // expose their safe area under one id.
      id = R.id.safe_area;
      SafeAreaView safeAreaView = ViewBindings.findChildViewById(rootView, id);
      if (safeAreaView == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the plain View root needs no cast.
      return new PlayPauseOverlayBinding(rootView, playPauseView, overlayContainer, overlayImage,
          safeAreaView);
    }
    // id still holds the lookup that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
