/*
 * Abstract binding that exposes twenty-one views of a layout as public final fields assigned once
 * in the constructor. Among them are a PinEntryEditText, a progress bar, two UnderlineTextView
 * links and two ConstraintLayouts. Unlike the other bindings here, it also carries a variable of
 * type AccountSettingsPage. The protected field holds that value, and the abstract setViewModel
 * leaves it to a concrete subclass to decide how the value is stored and when views are rebound
 * from it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.account.AccountSettingsPage;
import axis.android.sdk.commonbein.UnderlineTextView;

import com.alimuzaffar.lib.pin.PinEntryEditText;

public abstract class PinEntryBindingBase extends ViewDataBinding {
  public final TextView changeNumberText;

  public final TextView codeLabel;

  public final LinearLayout pinContainer;

  public final Guideline guideline;

  public final ConstraintLayout contentLayout;

  public final TextView countdownText;

  public final TextView errorText;

  public final TextView helpText;

  public final ProgressBar progressBar;

  public final TextView hintText;

  public final ConstraintLayout rootLayout;

  public final TextView infoText;

  public final TextView pinLabel;

  public final TextView subtitleText;

  public final TextView resendText;

  public final UnderlineTextView linkText;

  public final TextView titleText;

  public final TextView submitText;

  public final TextView timerText;

  public final PinEntryEditText pinEntry;

  public final UnderlineTextView termsLink;

  /**
   * Null until a subclass's setViewModel stores a value in it.
   */
  protected AccountSettingsPage mViewModel;

  /**
   * Takes the views in the order the fields are declared. A subclass passing views by position
   * must keep that order: many parameters share the TextView type, so a swap would still compile
   * while wiring the wrong view to a field.
   */
  protected PinEntryBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView changeNumberText, TextView codeLabel, LinearLayout pinContainer,
      Guideline guideline, ConstraintLayout contentLayout, TextView countdownText,
      TextView errorText, TextView helpText, ProgressBar progressBar, TextView hintText,
      ConstraintLayout rootLayout, TextView infoText, TextView pinLabel, TextView subtitleText,
      TextView resendText, UnderlineTextView linkText, TextView titleText, TextView submitText,
      TextView timerText, PinEntryEditText pinEntry, UnderlineTextView termsLink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.changeNumberText = changeNumberText;
    this.codeLabel = codeLabel;
    this.pinContainer = pinContainer;
    this.guideline = guideline;
    this.contentLayout = contentLayout;
    this.countdownText = countdownText;
    this.errorText = errorText;
    this.helpText = helpText;
    this.progressBar = progressBar;
    this.hintText = hintText;
    this.rootLayout = rootLayout;
    this.infoText = infoText;
    this.pinLabel = pinLabel;
    this.subtitleText = subtitleText;
    this.resendText = resendText;
    this.linkText = linkText;
    this.titleText = titleText;
    this.submitText = submitText;
    this.timerText = timerText;
    this.pinEntry = pinEntry;
    this.termsLink = termsLink;
  }

  /**
   * Implemented by a concrete subclass, which decides how the given AccountSettingsPage is kept
   * and whether the views are rebound from it.
   */
  public abstract void setViewModel(AccountSettingsPage viewModel);
}
