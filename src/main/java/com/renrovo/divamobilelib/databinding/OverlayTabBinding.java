/*
 * Holds references to the six views of the overlay tab layout: the custom overlay view, its card
 * and relative layout, a title, a TabWidget and a ViewPager. inflate merges the layout into a
 * required parent and binds against that parent, so the parent is the root returned by getRoot.
 * bind searches the root for each id in a fixed order. The first id not found ends the search with
 * a NullPointerException that names that resource, so a partially bound object is never returned.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;
import com.renrovo.divamobilelib.ui.AdditionalInfo.CustomOverlayView;
import com.renrovo.divamobilelib.ui.TabWidget;

public final class OverlayTabBinding {
  /**
   * Plain View because after inflate this is the caller's parent, which can be any ViewGroup.
   */
  private final View rootView;

  public final CustomOverlayView overlayView;

  public final CardView overlayCard;

  public final RelativeLayout overlayLayout;

  public final FontTextView titleText;

  public final TabWidget tabWidget;

  public final ViewPager viewPager;

  private OverlayTabBinding(View rootView, CustomOverlayView overlayView,
      CardView overlayCard, RelativeLayout overlayLayout,
      FontTextView titleText, TabWidget tabWidget, ViewPager viewPager) {
    this.rootView = rootView;
    this.overlayView = overlayView;
    this.overlayCard = overlayCard;
    this.overlayLayout = overlayLayout;
    this.titleText = titleText;
    this.tabWidget = tabWidget;
    this.viewPager = viewPager;
  }

  public View getRoot() {
    return rootView;
  }

  public static OverlayTabBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // inflate attaches the views directly to parent and bind searches parent, so both steps would
    // fail without one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(ResourceIds.LayoutIds.overlay_tab, parent);
    return bind(parent);
  }

  public static OverlayTabBinding bind(View rootView) {
    int id;
    // Every break jumps past the return. id then still holds the id that was just looked up, which
    // the error message uses.
    missingId: {
      id = ResourceIds.Ids.overlay_tab_overlay_view;
      CustomOverlayView overlayView = (CustomOverlayView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = ResourceIds.Ids.overlay_tab_card;
      CardView overlayCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlayCard == null) {
        break missingId;
      }

      id = ResourceIds.Ids.overlay_tab_layout;
      RelativeLayout overlayLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = ResourceIds.Ids.overlay_tab_title_text;
      FontTextView titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.overlay_tab_tab_widget;
      TabWidget tabWidget = (TabWidget) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tabWidget == null) {
        break missingId;
      }

      id = ResourceIds.Ids.overlay_tab_view_pager;
      ViewPager viewPager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Built only when all six lookups found a view; the cast types are not checked beyond the
      // casts above.
      return new OverlayTabBinding(rootView, overlayView, overlayCard, overlayLayout, titleText,
          tabWidget, viewPager);
    }
    // The message is the full resource name of the missing id, such as the view pager's name when
    // it alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
