package axis.android.sdk.app.downloads.ui;

import androidx.lifecycle.ViewModelProvider;

import inject.Injector;

public final class DownloadPanelFragment_MembersInjector implements Injector<DownloadPanelFragment> {
  /**
   * Must run before onCreate, which builds the view model from this factory.
   */
  public static void injectViewModelFactory(DownloadPanelFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
