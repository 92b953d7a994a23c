/*
 * Connects a forgot-password fragment to its layout. Each field receives the view with its id, and
 * the email field gets a text watcher that calls onEmailTextChange. Both buttons share one
 * debounced click handler, onButtonClick, which receives the clicked view. Views that carry
 * listeners are also held here, so unbind can detach them after nulling the fragment's fields; a
 * second unbind throws.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.todtv.tod.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  /**
   * Held so unbind can remove the watcher after target.etxtEmail has been nulled.
   */
  private View etxtEmailView;

  /**
   * The exact watcher instance is kept, because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher emailTextWatcher;

  private View btnResetLinkView;

  private View btnSignInPageView;

  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_heading, "field 'txtHeading'", TextView.class);
    target.txtSubHeading = Utils.findRequiredViewAsType(source, R.id.txt_sub_heading, "field 'txtSubHeading'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing; the message names both the field and the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.etxt_email, "field 'etxtEmail' and method 'onEmailTextChange'");
    target.etxtEmail = Utils.castView(view, R.id.etxt_email, "field 'etxtEmail'", TextInputEditText.class);
    etxtEmailView = view;
    // Only onTextChanged forwards to the fragment; it fires for a programmatic setText as well as
    // for typing.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    target.txtInpEmail = Utils.findRequiredViewAsType(source, R.id.txtinp_email, "field 'txtInpEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_link, "field 'btnResetLink' and method 'onButtonClick'");
    target.btnResetLink = Utils.castView(view, R.id.btn_reset_link, "field 'btnResetLink'", Button.class);
    btnResetLinkView = view;
    // The clicked view p0 is passed on so onButtonClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    // The second button uses the same handler method; only the view it passes differs.
    view = Utils.findRequiredView(source, R.id.btn_sign_in_page, "field 'btnSignInPage' and method 'onButtonClick'");
    target.btnSignInPage = Utils.castView(view, R.id.btn_sign_in_page, "field 'btnSignInPage'", Button.class);
    btnSignInPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    // Bound by type only, because no listener is attached to it.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_load_forgot_pwd, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // Rejects a second unbind, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeading = null;
    target.txtSubHeading = null;
    target.etxtEmail = null;
    target.txtInpEmail = null;
    target.btnResetLink = null;
    target.btnSignInPage = null;
    target.progressBar = null;

    ((TextView) etxtEmailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    etxtEmailView = null;
    // Listeners are cleared through the held views because the fragment's button fields are
    // already null.
    btnResetLinkView.setOnClickListener(null);
    btnResetLinkView = null;
    btnSignInPageView.setOnClickListener(null);
    btnSignInPageView = null;
  }
}
