/*
 * Abstract binding that holds one text view of its layout as a public final field, assigned once
 * after the ViewDataBinding constructor runs.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ManageAccountBindingBase extends ViewDataBinding {
  public final TextView manageAccountButton;

  protected ManageAccountBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView manageAccountButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.manageAccountButton = manageAccountButton;
  }
}
