/*
 * Binds the settings_panel layout, whose root must be a ConstraintLayout, to fields for its eleven
 * required children. These include a header, a switch with its label, options and actions layouts,
 * an icon, a title and a subtitle, a scroll view with an inner list, and a footer. The no-parent
 * inflate delegates to the three-argument form, which inflates the root detached, adds it to
 * parent only when asked, and then binds it. bind tries the eleven lookups in a fixed order. It
 * creates the binding only when all succeed, and otherwise throws naming the first missing view.
 */
package com.renrovo.divamobilelib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrovo.divamobilelib.R;
import com.renrovo.divamobilelib.components.FontTextView;

public final class SettingsPanelBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot returns that type; bind performs the single cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final FontTextView toggleLabel;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final ImageView panelIcon;

  @NonNull
  public final FontTextView panelTitle;

  @NonNull
  public final FontTextView panelSubtitle;

  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final LinearLayout listLayout;

  @NonNull
  public final FontTextView footerText;

  /**
   * Private, so bind is the only way to build an instance, and every field it receives has already
   * been null-checked.
   */
  private SettingsPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout headerLayout, @NonNull SwitchCompat toggleSwitch,
      @NonNull FontTextView toggleLabel, @NonNull LinearLayout optionsLayout,
      @NonNull LinearLayout actionsLayout, @NonNull ImageView panelIcon,
      @NonNull FontTextView panelTitle, @NonNull FontTextView panelSubtitle,
      @NonNull ScrollView scrollContainer, @NonNull LinearLayout listLayout,
      @NonNull FontTextView footerText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.toggleSwitch = toggleSwitch;
    this.toggleLabel = toggleLabel;
    this.optionsLayout = optionsLayout;
    this.actionsLayout = actionsLayout;
    this.panelIcon = panelIcon;
    this.panelTitle = panelTitle;
    this.panelSubtitle = panelSubtitle;
    this.scrollContainer = scrollContainer;
    this.listLayout = listLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root that has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to shape the root's layout params, because attaching is a separate
    // step.
    View root = inflater.inflate(R.layout.settings_panel, parent, false);
    // When attach is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsPanelBinding bind(@NonNull View rootView) {
    // Leaves the block at the first required view that is missing.
    int id;
    missingId: {
      // Each id assignment comes before its lookup, so a break at any of the eleven checks leaves
      // id naming that view; if only the footer is missing, for example, id ends as
      // R.id.settings_panel_footer.
      id = R.id.settings_panel_header;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.settings_panel_switch;
      // The declared type is SwitchCompat, so a view with this id of any other class throws
      // ClassCastException at the assignment rather than reaching the null check.
      SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = R.id.settings_panel_toggle_label;
      FontTextView toggleLabel = ViewBindings.findChildViewById(rootView, id);
      if (toggleLabel == null) {
        break missingId;
      }

      id = R.id.settings_panel_options;
      LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionsLayout == null) {
        break missingId;
      }

      id = R.id.settings_panel_actions;
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.settings_panel_icon;
      ImageView panelIcon = ViewBindings.findChildViewById(rootView, id);
      if (panelIcon == null) {
        break missingId;
      }

      id = R.id.settings_panel_title;
      FontTextView panelTitle = ViewBindings.findChildViewById(rootView, id);
      if (panelTitle == null) {
        break missingId;
      }

      id = R.id.settings_panel_subtitle;
      FontTextView panelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (panelSubtitle == null) {
        break missingId;
      }

      id = R.id.settings_panel_scroll;
      // The scroll container and the list are found separately; both searches start at the root,
      // whatever their nesting in the layout.
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.settings_panel_list;
      LinearLayout listLayout = ViewBindings.findChildViewById(rootView, id);
      if (listLayout == null) {
        break missingId;
      }

      id = R.id.settings_panel_footer;
      FontTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the ConstraintLayout cast then throws
      // ClassCastException if the root is another type.
      return new SettingsPanelBinding((ConstraintLayout) rootView, headerLayout, toggleSwitch,
          toggleLabel, optionsLayout, actionsLayout, panelIcon, panelTitle, panelSubtitle,
          scrollContainer, listLayout, footerText);
    }
    // Resolves the id left by the break into its resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
