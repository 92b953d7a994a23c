/*
 * Wraps the titled list layout, a ConstraintLayout root with title and subtitle FontTextViews
 * above a RecyclerView. inflate builds the layout detached and adds it to parent only when
 * attachToParent is true, then hands the root to bind. bind looks up the three children in order
 * and throws with the resource name of the first one not found.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

public final class TitledListBinding {
  private final ConstraintLayout rootView;

  public final FontTextView titleText;

  public final FontTextView subtitleText;

  public final RecyclerView recyclerView;

  private TitledListBinding(ConstraintLayout rootView, FontTextView titleText,
      FontTextView subtitleText, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.recyclerView = recyclerView;
  }

  public View getRootView() {
    return getRoot();
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TitledListBinding inflate(LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller receives a standalone root.
    return inflate(inflater, null, false);
  }

  public static TitledListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, not parent. A null parent with
    // attachToParent true throws at addView.
    View root = inflater.inflate(ResourceIds.LayoutIds.titled_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TitledListBinding bind(View rootView) {
    int id;
    // On a break, id still holds the id of the missing view, which is used to build the error
    // message.
    missingId: {
      id = ResourceIds.Ids.titled_list_title_text;
      FontTextView titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.titled_list_subtitle_text;
      FontTextView subtitleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.titled_list_recycler_view;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root that is not a ConstraintLayout throws
      // ClassCastException after all three children were found.
      return new TitledListBinding((ConstraintLayout) rootView, titleText, subtitleText,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
