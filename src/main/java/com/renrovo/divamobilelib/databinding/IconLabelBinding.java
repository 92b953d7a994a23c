/*
 * Wraps the icon label layout, whose root is a LinearLayout holding an icon image and a
 * FontTextView label. inflate builds the layout without attaching it and adds the root to parent
 * only when asked. bind then finds the two children by id and throws with the name of the first
 * one missing.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

public final class IconLabelBinding {
  private final LinearLayout rootView;

  public final ImageView iconImage;

  public final FontTextView labelText;

  public final LinearLayout containerLayout;

  private IconLabelBinding(LinearLayout rootView, ImageView iconImage,
      FontTextView labelText, LinearLayout containerLayout) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.containerLayout = containerLayout;
  }

  public View getRootView() {
    return getRoot();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static IconLabelBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  public static IconLabelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, while a
    // non-null parent still supplies layout params. If attachToParent is true and parent is null,
    // addView throws.
    View root = inflater.inflate(ResourceIds.LayoutIds.icon_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IconLabelBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.Ids.icon_label_icon;
      ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ResourceIds.Ids.icon_label_text;
      FontTextView labelText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // containerLayout is the root itself, cast without a check, so a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout containerLayout = (LinearLayout) rootView;

      return new IconLabelBinding((LinearLayout) rootView, iconImage, labelText, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
