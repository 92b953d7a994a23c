/*
 * Wraps the simple label layout: a LinearLayout root holding a FontTextView label and an icon
 * image, in that lookup order. inflate creates the view detached and adds it to parent only when
 * asked, then bind finds both children by id and throws with the name of the first one absent.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

public final class SimpleLabelBinding {
  private final LinearLayout rootView;

  public final FontTextView labelText;

  public final ImageView iconImage;

  public final LinearLayout containerLayout;

  private SimpleLabelBinding(LinearLayout rootView, FontTextView labelText,
      ImageView iconImage, LinearLayout containerLayout) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.iconImage = iconImage;
    this.containerLayout = containerLayout;
  }

  public View getRootView() {
    return getRoot();
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static SimpleLabelBinding inflate(LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is returned on its own.
    return inflate(inflater, null, false);
  }

  public static SimpleLabelBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false. A null parent combined
    // with attachToParent true fails at addView.
    View root = inflater.inflate(ResourceIds.LayoutIds.simple_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SimpleLabelBinding bind(View rootView) {
    int id;
    // The label is checked before the icon, so when both are absent the message names the label's
    // id.
    missingId: {
      id = ResourceIds.Ids.simple_label_text;
      FontTextView labelText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.simple_label_icon;
      ImageView iconImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // containerLayout is the same object as the root. An unchecked cast means a non-LinearLayout
      // root throws ClassCastException.
      LinearLayout containerLayout = (LinearLayout) rootView;

      return new SimpleLabelBinding((LinearLayout) rootView, labelText, iconImage, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
