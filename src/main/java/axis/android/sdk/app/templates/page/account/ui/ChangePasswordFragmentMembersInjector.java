package axis.android.sdk.app.templates.page.account.ui;

import app.account2.LoginPresenter;
/**
 * Injects a LoginPresenter into the fragment's viewModel3 field.
 */
public final class ChangePasswordFragmentMembersInjector {
  public static void injectViewModel(ChangePasswordFragment instance, LoginPresenter viewModel) {
    instance.viewModel3 = viewModel;
  }
}
