/*
 * Abstract binding that exposes two buttons, typed only as View, and a RecyclerView list as public
 * final fields. With the View type, the layout may use any widget for the two buttons, and callers
 * that need more than View methods must cast.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SubscriptionBindingBase extends ViewDataBinding {
  public final View manageSubscriptionButton;

  public final View manageSubscriptionOnWebButton;

  public final RecyclerView subscriptionList;

  protected SubscriptionBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      View manageSubscriptionButton, View manageSubscriptionOnWebButton,
      RecyclerView subscriptionList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.manageSubscriptionButton = manageSubscriptionButton;
    this.manageSubscriptionOnWebButton = manageSubscriptionOnWebButton;
    this.subscriptionList = subscriptionList;
  }
}
