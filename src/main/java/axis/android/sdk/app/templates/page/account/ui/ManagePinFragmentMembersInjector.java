/*
 * Assigns the given PinPresenter to ManagePinFragment's presenter field by direct field
 * assignment.
 */
package axis.android.sdk.app.templates.page.account.ui;

import app.account2.PinPresenter;
public final class ManagePinFragmentMembersInjector {
  public static void injectPresenter(ManagePinFragment instance, PinPresenter viewModel) {
    instance.presenter = viewModel;
  }
}
