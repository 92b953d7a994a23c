/*
 * Assigns the given ContentHelper to the package-visible viewModel field of AccountContentFragment
 * for Dagger member injection.
 */
package axis.android.sdk.app.drawer.fragment;

import dagger.MembersInjector;

import app.content.ContentHelper;

public final class AccountContentFragment_MembersInjector {
  public static void injectViewModel(AccountContentFragment instance, ContentHelper viewModel) {
    instance.viewModel = viewModel;
  }
}
