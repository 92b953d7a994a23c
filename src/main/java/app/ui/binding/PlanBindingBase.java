/*
 * Abstract binding that holds the plan name, the next-billing-date title and the next-billing-date
 * value as public final text view fields. PlanBindingImpl and PlanConstraintBindingImpl both
 * extend it, so the same field names work whichever root layout is inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PlanBindingBase extends ViewDataBinding {
  public final TextView nextBillingDate;

  public final TextView nextBillingDateTitle;

  public final TextView planName;

  protected PlanBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView nextBillingDate, TextView nextBillingDateTitle, TextView planName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextBillingDate = nextBillingDate;
    this.nextBillingDateTitle = nextBillingDateTitle;
    this.planName = planName;
  }
}
