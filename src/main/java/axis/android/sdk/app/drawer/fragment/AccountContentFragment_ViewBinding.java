/*
 * Connects the @BindView fields and @OnClick methods of AccountContentFragment to an inflated
 * layout. The constructor finds each id in source, checks its type and stores it on the fragment.
 * It also attaches debounced click listeners to the short-name, full-name and switch-profile
 * views, and keeps those three views so unbind can detach the listeners. unbind sets every
 * fragment field to null and may run only once.
 */
package axis.android.sdk.app.drawer.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountContentFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value marks the binding as cleared.
   */
  private AccountContentFragment target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View shortNameView;
  private View fullNameView;
  private View switchProfileView;

  public AccountContentFragment_ViewBinding(final AccountContentFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or has the wrong type; the quoted text names the
    // field in that error.
    target.accountContentView = Utils.findRequiredViewAsType(source, R.id.rv_account_content_list, "field 'accountContentView'", RecyclerView.class);
    target.defaultLayout = Utils.findRequiredView(source, R.id.drawer_default_header_layout, "field 'defaultLayout'");
    target.accountHeaderLayout = Utils.findRequiredView(source, R.id.drawer_account_header_layout, "field 'accountHeaderLayout'");
    // The short-name view is both a field and a click target, so it is looked up once, cast
    // separately and given its listener.
    view = Utils.findRequiredView(source, R.id.account_header_short_name, "field 'shortName' and method 'openAccountOverviewPage'");
    target.shortName = Utils.castView(view, R.id.account_header_short_name, "field 'shortName'", TextView.class);
    this.shortNameView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap opens the account
    // page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openAccountOverviewPage();
      }
    });
    // The full-name and short-name views share openAccountOverviewPage, matching the two ids in
    // the fragment's @OnClick.
    view = Utils.findRequiredView(source, R.id.account_header_full_name, "field 'fullName' and method 'openAccountOverviewPage'");
    target.fullName = Utils.castView(view, R.id.account_header_full_name, "field 'fullName'", TextView.class);
    this.fullNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openAccountOverviewPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_header_switch_profile, "field 'txtSwitchProfile' and method 'openSwitchProfile'");
    target.txtSwitchProfile = Utils.castView(view, R.id.account_header_switch_profile, "field 'txtSwitchProfile'", TextView.class);
    this.switchProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.openSwitchProfile();
      }
    });
    target.btnDrawerSignIn = Utils.findRequiredViewAsType(source, R.id.btn_drawer_sign_in, "field 'btnDrawerSignIn'", Button.class);
    target.btnDrawerSubscribe = Utils.findRequiredViewAsType(source, R.id.btn_drawer_subscribe, "field 'btnDrawerSubscribe'", Button.class);
  }

  @Override
  public void unbind() {
    AccountContentFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches any later call.
    this.target = null;

    target.accountContentView = null;
    target.defaultLayout = null;
    target.accountHeaderLayout = null;
    target.shortName = null;
    target.fullName = null;
    target.txtSwitchProfile = null;
    target.btnDrawerSignIn = null;
    target.btnDrawerSubscribe = null;

    // Removing the listeners drops the anonymous listeners, which hold the fragment through the
    // captured target.
    shortNameView.setOnClickListener(null);
    shortNameView = null;
    fullNameView.setOnClickListener(null);
    fullNameView = null;
    switchProfileView.setOnClickListener(null);
    switchProfileView = null;
  }
}
