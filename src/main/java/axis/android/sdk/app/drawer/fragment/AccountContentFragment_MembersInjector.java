package axis.android.sdk.app.drawer.fragment;

import cj.b_2;

import app.content.ContentHelper;

/**
 * Assigns the injected ContentHelper, which must happen before the fragment's onCreateView reads
 * viewModel.
 */
public final class AccountContentFragment_MembersInjector implements b_2<AccountContentFragment> {
  public static void injectViewModel(AccountContentFragment instance, ContentHelper viewModel) {
    instance.viewModel = viewModel;
  }
}
