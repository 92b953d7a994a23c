/*
 * Inflates the fullscreen_event layout straight into a parent the caller must supply. It then
 * binds the fullscreen view, content layout, icon and title found under that parent. Because the
 * layout is merged into the parent, the binding's root is the parent itself rather than a view of
 * its own. bind checks the four children in a fixed order and throws a NullPointerException naming
 * the first ID it cannot find.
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
import com.renrovo.divamobilelib.components.EventIconImageView;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.FullscreenView;

public final class FullscreenEventBinding {
  /**
   * This is whatever view bind received, so it is kept as a plain View. When the binding comes
   * from inflate, it is the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FullscreenView fullscreenView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EventIconImageView eventIconView;

  @NonNull
  public final FontTextView titleText;

  private FullscreenEventBinding(@NonNull final View rootView,
      @NonNull final FullscreenView fullscreenView, @NonNull final LinearLayout contentLayout,
      @NonNull final EventIconImageView eventIconView, @NonNull final FontTextView titleText) {
    this.rootView = rootView;
    this.fullscreenView = fullscreenView;
    this.contentLayout = contentLayout;
    this.eventIconView = eventIconView;
    this.titleText = titleText;
  }

  @NonNull
  public final View getRoot() {
    return this.rootView;
  }

  @NonNull
  public static FullscreenEventBinding bind(@NonNull final View rootView) {
    // A missing required child view breaks out so its ID can be reported below.
    int id;
    // The lookup order is view, content, icon, title. For example, if both content and title are
    // absent, id holds fullscreen_event_content when the block exits, and that name appears in the
    // exception.
    missingId: {
      id = Ids.fullscreen_event_view;
      final FullscreenView fullscreenView = (FullscreenView) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenView == null) {
        break missingId;
      }

      id = Ids.fullscreen_event_content;
      final LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = Ids.fullscreen_event_icon;
      final EventIconImageView eventIconView = (EventIconImageView) ViewBindings.findChildViewById(rootView, id);
      if (eventIconView == null) {
        break missingId;
      }

      id = Ids.fullscreen_event_title;
      final FontTextView titleText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        // The root is stored without a cast, so any view type is accepted as long as the four
        // children are found beneath it.
        return new FullscreenEventBinding(rootView, fullscreenView, contentLayout, eventIconView, titleText);
      }
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FullscreenEventBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent) {
    // A null parent is rejected before inflating, because the layout is both inflated into the
    // parent and bound from it. No detached form exists.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the new views to parent and returns
    // parent. The result is therefore ignored, and bind is run on parent so it searches the merged
    // children.
    inflater.inflate(LayoutIds.fullscreen_event, parent);
    return bind(parent);
  }
}
