/*
 * Abstract binding that holds a sign-up button, a text view and the layout's ConstraintLayout root
 * as public final fields. Because the root is exposed as a field, the subclass uses it directly
 * instead of keeping its own private root reference.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class SignUpBindingBase extends ViewDataBinding {
  public final Button signUpButton;

  public final ConstraintLayout rootLayout;

  public final TextView signUpText;

  protected SignUpBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button signUpButton, ConstraintLayout rootLayout, TextView signUpText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signUpButton = signUpButton;
    this.rootLayout = rootLayout;
    this.signUpText = signUpText;
  }
}
