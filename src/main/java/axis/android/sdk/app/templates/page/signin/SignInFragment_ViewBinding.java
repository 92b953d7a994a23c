/*
 * Binds SignInFragment's fields and listeners to its inflated layout and removes them again on
 * unbind. The email and password fields get text watchers that call the fragment's change handlers
 * on every edit. The sign-in, FACEBOOK, forgot-password and create-account views each get a
 * debouncing click listener that passes the clicked view to onButtonClick, which branches on its
 * id. Each view with a listener is kept in a field so unbind, allowed once per binding, can detach
 * exactly what was attached.
 */
package axis.android.sdk.app.templates.page.signin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SignInFragment_ViewBinding implements Unbinder {
  private SignInFragment target;

  /**
   * Kept with its watcher so unbind can remove that exact listener; the password pair works the
   * same way.
   */
  private View emailView;

  private TextWatcher emailTextWatcher;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  /**
   * The four click targets are kept only so unbind can clear their listeners.
   */
  private View signInView;

  private View facebookSignInView;

  private View forgotPasswordView;

  private View createAccountView;

  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.etxt_email, "field 'etxtEmailAddress' and method 'onEmailTextChange'");
    target.etxtEmailAddress = Utils.castView(view, R.id.etxt_email, "field 'etxtEmailAddress'", TextInputEditText.class);
    emailView = view;
    // Only onTextChanged forwards, after the new text is already in place; the other two callbacks
    // are required by TextWatcher and stay empty.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onEmailTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.etxt_password, "field 'etxtPassword' and method 'onPasswordTextChange'");
    target.etxtPassword = Utils.castView(view, R.id.etxt_password, "field 'etxtPassword'", TextInputEditText.class);
    passwordView = view;
    // Same pattern as email, forwarding to onPasswordTextChange, which also updates the password
    // visibility toggle.
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onPasswordTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'onButtonClick'");
    target.btnSignIn = Utils.castView(view, R.id.btn_sign_in, "field 'btnSignIn'", Button.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view so onButtonClick can branch on its id; the three listeners below
        // do the same.
        target.onButtonClick(v);
      }
    });
    target.txtInputPassword = Utils.findRequiredViewAsType(source, R.id.txtinp_password, "field 'txtInputPassword'", TextInputLayout.class);
    target.pbSignIn = Utils.findRequiredViewAsType(source, R.id.pb_load_sign_in, "field 'pbSignIn'", ProgressBar.class);
    // Bound for its click only; the fragment has no field for this view, so the description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.btn_facebook_sign_in, "method 'onButtonClick'");
    facebookSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_forgot_password, "method 'onButtonClick'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_create_new_account, "method 'onButtonClick'");
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SignInFragment target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // The fragment's fields are cleared first; detaching then uses the views kept in this binding,
    // so it still works after those fields are gone.
    target.etxtEmailAddress = null;
    target.etxtPassword = null;
    target.btnSignIn = null;
    target.txtInputPassword = null;
    target.pbSignIn = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    facebookSignInView.setOnClickListener(null);
    facebookSignInView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
  }
}
