/*
 * Abstract binding for a settings block made of two SwitchCompat toggles, each with its own label
 * text, plus a divider view and a title. All six are held as public final fields assigned once in
 * the constructor. Callers read and set the switch state directly through these fields; the
 * binding itself stores no state.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchSettingsBindingBase extends ViewDataBinding {
  public final SwitchCompat allowCollectDataSwitch;

  public final TextView allowCollectDataText;

  public final SwitchCompat allowNotificationSwitch;

  public final TextView allowNotificationText;

  public final View divider;

  public final TextView preferencesTitle;

  /**
   * Each switch comes before its label in the parameter list, so callers passing views by position
   * must follow the order switch, label, switch, label, divider, title.
   */
  protected SwitchSettingsBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat allowCollectDataSwitch, TextView allowCollectDataText,
      SwitchCompat allowNotificationSwitch, TextView allowNotificationText, View divider,
      TextView preferencesTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allowCollectDataSwitch = allowCollectDataSwitch;
    this.allowCollectDataText = allowCollectDataText;
    this.allowNotificationSwitch = allowNotificationSwitch;
    this.allowNotificationText = allowNotificationText;
    this.divider = divider;
    this.preferencesTitle = preferencesTitle;
  }
}
