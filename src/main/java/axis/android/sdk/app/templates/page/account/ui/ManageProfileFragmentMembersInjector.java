/*
 * Assigns the given ProfileEditPresenter to ManageProfileFragment's manager field.
 */
package axis.android.sdk.app.templates.page.account.ui;

import app.account2.ProfileEditPresenter;
public final class ManageProfileFragmentMembersInjector {
  public static void injectManager(ManageProfileFragment instance, ProfileEditPresenter viewModel) {
    instance.manager = viewModel;
  }
}
