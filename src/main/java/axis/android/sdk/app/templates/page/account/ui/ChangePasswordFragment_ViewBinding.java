/*
 * ButterKnife binding for ChangePasswordFragment. The constructor assigns ten view fields from the
 * source view and attaches two TextWatchers, one on the current-password field and one on the
 * new-password field, that forward edits to the fragment's callbacks. unbind sets the fields to
 * null and detaches both watchers using the view and watcher instances saved at bind time.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  /**
   * The views and watchers are kept so unbind can remove exactly the listener instances that were
   * added; removing a fresh watcher would leave the original attached.
   */
  private View view0;
  private TextWatcher view0TextWatcher;
  private View view1;
  private TextWatcher view1TextWatcher;

  public ChangePasswordFragment_ViewBinding(final ChangePasswordFragment target, View source) {
    this.target = target;

    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.btnSavePassword = Utils.findRequiredViewAsType(source, R.id.btn_save_pwd, "field 'btnSavePassword'", Button.class);
    // The plain lookup comes before the cast so the same View can take the watcher; the
    // description names both the field and the method bound to this id.
    view0 = Utils.findRequiredView(source, R.id.et_txt_password, "field 'etxtCurrentPassword' and method 'onPasswordChanged'");
    target.etxtCurrentPassword = Utils.castView(view0, R.id.et_txt_password, "field 'etxtCurrentPassword'", EditText.class);
    // Only onTextChanged forwards, to onPasswordChanged; the before and after hooks do nothing.
    view0TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view0).addTextChangedListener(view0TextWatcher);
    view1 = Utils.findRequiredView(source, R.id.et_txt_new_password, "field 'etxtNewPassword', method 'onNewPasswordChanged', and method 'afterTextChanged'");
    target.etxtNewPassword = Utils.castView(view1, R.id.et_txt_new_password, "field 'etxtNewPassword'", EditText.class);
    // This watcher forwards twice per edit, onNewPasswordChanged while the text changes and
    // afterTextChanged once it has changed, in that order.
    view1TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNewPasswordChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view1).addTextChangedListener(view1TextWatcher);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.txtCurrentPassword = Utils.findRequiredViewAsType(source, R.id.txt_inp_password, "field 'txtCurrentPassword'", TextInputLayout.class);
    target.txtNewPassword = Utils.findRequiredViewAsType(source, R.id.txt_inp_new_password, "field 'txtNewPassword'", TextInputLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_change_pwd, "field 'progressBar'", ProgressBar.class);
    target.txtPasswordLength = Utils.findRequiredViewAsType(source, R.id.txt_password_length, "field 'txtPasswordLength'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordFragment target = this.target;
    // Throws on a second unbind since target was cleared by the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.fragmentToolbar = null;
    target.appBarLayout = null;
    target.btnSavePassword = null;
    target.etxtCurrentPassword = null;
    target.etxtNewPassword = null;
    target.collapsingToolbarLayout = null;
    target.txtCurrentPassword = null;
    target.txtNewPassword = null;
    target.progressBar = null;
    target.txtPasswordLength = null;

    ((TextView) view0).removeTextChangedListener(view0TextWatcher);
    // The watcher is already detached at this point, so later edits no longer reach the fragment,
    // whose view fields are now null.
    view0TextWatcher = null;
    view0 = null;
    ((TextView) view1).removeTextChangedListener(view1TextWatcher);
    view1TextWatcher = null;
    view1 = null;
  }
}
