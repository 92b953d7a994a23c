/*
 * Binds the recycler list layout, a ConstraintLayout root holding header, footer and action rows,
 * title and subtitle texts, a content layout, a divider and a RecyclerView. inflate creates the
 * layout detached from any parent and adds the root to parent only when attachToParent is true.
 * bind then looks up the eight children by id. bind checks the ids in a fixed order and throws at
 * the first missing one with its resource name, so callers either get every field set or an
 * exception.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovo.divamobilelib.ResourceIds;
import com.renrovo.divamobilelib.components.FontTextView;

public final class RecyclerListBinding {
  /**
   * Kept as ConstraintLayout so getRoot can return the concrete type. getRootView returns the same
   * object as a View.
   */
  private final ConstraintLayout rootView;

  public final LinearLayoutCompat headerLayout;

  public final LinearLayoutCompat footerLayout;

  public final FontTextView titleText;

  public final RelativeLayout contentLayout;

  public final View divider;

  public final RecyclerView recyclerView;

  public final LinearLayoutCompat actionLayout;

  public final FontTextView subtitleText;

  private RecyclerListBinding(ConstraintLayout rootView,
      LinearLayoutCompat headerLayout, LinearLayoutCompat footerLayout,
      FontTextView titleText, RelativeLayout contentLayout,
      View divider, RecyclerView recyclerView,
      LinearLayoutCompat actionLayout, FontTextView subtitleText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.divider = divider;
    this.recyclerView = recyclerView;
    this.actionLayout = actionLayout;
    this.subtitleText = subtitleText;
  }

  public View getRootView() {
    return getRoot();
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false means the root gets no layout params from a
    // container and is added nowhere.
    return inflate(inflater, null, false);
  }

  public static RecyclerListBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root and not parent. parent only
    // shapes the layout params, and attaching is left to the addView step below.
    View root = inflater.inflate(ResourceIds.LayoutIds.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RecyclerListBinding bind(View rootView) {
    int id;
    // id is updated before each lookup, so on any break it names the view that could not be found.
    missingId: {
      id = ResourceIds.Ids.recycler_list_header_layout;
      LinearLayoutCompat headerLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_footer_layout;
      LinearLayoutCompat footerLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_title_text;
      FontTextView titleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_content_layout;
      RelativeLayout contentLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_divider;
      // The divider is kept as a plain View, so any view type carrying this id is accepted without
      // a cast.
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_recycler_view;
      RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_action_layout;
      LinearLayoutCompat actionLayout = (LinearLayoutCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ResourceIds.Ids.recycler_list_subtitle_text;
      FontTextView subtitleText = (FontTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eight children were found. A root of
      // another type throws ClassCastException here, not the missing-view error.
      return new RecyclerListBinding((ConstraintLayout) rootView, headerLayout, footerLayout,
          titleText, contentLayout, divider, recyclerView, actionLayout, subtitleText);
    }
    // For example, if only the subtitle is missing, the search reaches the eighth id, breaks, and
    // the message carries that subtitle's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
