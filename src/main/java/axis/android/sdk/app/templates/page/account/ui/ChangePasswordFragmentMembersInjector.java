package axis.android.sdk.app.templates.page.account.ui;

import app.account2.LoginPresenter;
/**
 * Injects a LoginPresenter into the fragment's loginPresenter field.
 */
public final class ChangePasswordFragmentMembersInjector {
  public static void injectViewModel(ChangePasswordFragment instance, LoginPresenter viewModel) {
    instance.loginPresenter = viewModel;
  }
}
