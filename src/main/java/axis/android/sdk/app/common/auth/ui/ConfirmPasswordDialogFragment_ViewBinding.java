/*
 * Connects a ConfirmPasswordDialogFragment to its inflated view. The constructor looks up the two
 * required views by id, stores them in the fragment's fields and attaches a TextWatcher that
 * forwards each text change to onPasswordTextChange; unbind reverses all of this and may run only
 * once.
 */
package axis.android.sdk.app.common.auth.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

import butterknife.internal.Utils;

public class ConfirmPasswordDialogFragment_ViewBinding implements Unbinder {
  private ConfirmPasswordDialogFragment target;

  private View view;

  private TextWatcher passwordWatcher;

  public ConfirmPasswordDialogFragment_ViewBinding(final ConfirmPasswordDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is absent or the view has another type, so the layout must
    // contain both views.
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txt_inp_password, "field 'txtPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.et_txt_password, "field 'etxtPassword' and method 'onPasswordTextChange'");
    target.etxtPassword = Utils.castView(view, R.id.et_txt_password, "field 'etxtPassword'", EditText.class);
    // The text field is kept so unbind can remove this same watcher instance from it.
    this.view = view;
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
  }

  @Override
  public void unbind() {
    ConfirmPasswordDialogFragment target = this.target;
    // A second unbind finds target already null and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPassword = null;
    target.etxtPassword = null;

    ((TextView) view).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    view = null;
  }
}
