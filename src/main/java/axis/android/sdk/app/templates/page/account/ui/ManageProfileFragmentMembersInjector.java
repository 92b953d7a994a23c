package axis.android.sdk.app.templates.page.account.ui;

import app.account2.ProfileEditPresenter;
import inject.Injector;

public final class ManageProfileFragmentMembersInjector implements Injector<ManageProfileFragment> {
  /**
   * Fills manager, which ManageProfileFragment.onCreate uses at once.
   */
  public static void injectManager(ManageProfileFragment instance, ProfileEditPresenter viewModel) {
    instance.manager = viewModel;
  }
}
