/*
 * Holds direct references to the seven child views of the control bar layout, found by id under a
 * given root view. inflate adds the layout's views straight into a required parent and then binds
 * against that parent, so the parent becomes the binding's root. bind can also be called on an
 * existing view. bind looks up the ids in a fixed order and stops at the first one it cannot find,
 * throwing with that resource's name. A binding is therefore built only when all seven views are
 * present.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.ui.ControlBarLiveView;
import com.renrovo.divamobilelib.ui.ControlBarView;
import com.renrovo.divamobilelib.ui.EnhancedTimelineView;
import com.renrovo.divamobilelib.ui.SafeAreaView;

public final class ControlBarBinding {
  /**
   * Typed as a plain View because inflate stores the caller's parent here, whatever its class.
   */
  private final View rootView;

  public final ControlBarView controlBar;

  public final ControlBarLiveView liveControlBar;

  public final EnhancedTimelineView timelineView;

  public final EnhancedTimelineView secondaryTimelineView;

  public final LinearLayout controlsLayout;

  public final SafeAreaView safeArea;

  public final ImageView overlayIcon;

  private ControlBarBinding(View rootView, ControlBarView controlBar,
      ControlBarLiveView liveControlBar, EnhancedTimelineView timelineView,
      EnhancedTimelineView secondaryTimelineView,
      LinearLayout controlsLayout, SafeAreaView safeArea,
      ImageView overlayIcon) {
    this.rootView = rootView;
    this.controlBar = controlBar;
    this.liveControlBar = liveControlBar;
    this.timelineView = timelineView;
    this.secondaryTimelineView = secondaryTimelineView;
    this.controlsLayout = controlsLayout;
    this.safeArea = safeArea;
    this.overlayIcon = overlayIcon;
  }

  public View getRoot() {
    return rootView;
  }

  public static ControlBarBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // The two-argument inflate below attaches the new views to parent, and bind then searches
    // parent, so a null parent is rejected before either call.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(ResourceIds.LayoutIds.control_bar, parent);
    return bind(parent);
  }

  public static ControlBarBinding bind(View rootView) {
    int id;
    // Each failed lookup breaks to the error path below. Because id always holds the last id
    // tried, the message names the first view that was missing, even if later ones are missing
    // too.
    missingId: {
      id = ResourceIds.Ids.control_bar_view;
      ControlBarView controlBar = (ControlBarView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (controlBar == null) {
        break missingId;
      }

      id = ResourceIds.Ids.control_bar_live_view;
      ControlBarLiveView liveControlBar = (ControlBarLiveView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (liveControlBar == null) {
        break missingId;
      }

      id = ResourceIds.Ids.control_bar_timeline;
      EnhancedTimelineView timelineView = (EnhancedTimelineView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (timelineView == null) {
        break missingId;
      }

      id = ResourceIds.Ids.control_bar_secondary_timeline;
      EnhancedTimelineView secondaryTimelineView = (EnhancedTimelineView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryTimelineView == null) {
        break missingId;
      }

      id = ResourceIds.Ids.control_bar_controls_layout;
      LinearLayout controlsLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = ResourceIds.Ids.control_bar_safe_area;
      SafeAreaView safeArea = (SafeAreaView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (safeArea == null) {
        break missingId;
      }

      id = ResourceIds.Ids.control_bar_overlay_icon;
      ImageView overlayIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (overlayIcon == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded.
      return new ControlBarBinding(rootView, controlBar, liveControlBar, timelineView,
          secondaryTimelineView, controlsLayout, safeArea, overlayIcon);
    }
    // getResourceName returns the id's full package:type/name string. For example, if only the
    // overlay icon is absent, the message ends with that icon's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
