/*
 * Produces ChainPlayPresenter objects for injection: get() resolves ContentActions and
 * ResumePointService from their providers, then hands both to provideChainPlayPresenter, which
 * asks the ChromecastModule to build the presenter and rejects a null result; the module supplies
 * the Application.
 */
package app.di4;

import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.content.ContentActions;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import playback2.ChainPlayPresenter;

public final class ProvideChainPlayPresenterFactory implements Provider<ChainPlayPresenter> {
  private final ChromecastModule chromecastModule;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<ResumePointService> resumePointServiceProvider;

  public ProvideChainPlayPresenterFactory(ChromecastModule chromecastModule,
      Provider<ContentActions> contentActionsProvider,
      Provider<ResumePointService> resumePointServiceProvider) {
    this.chromecastModule = chromecastModule;
    this.contentActionsProvider = contentActionsProvider;
    this.resumePointServiceProvider = resumePointServiceProvider;
  }

  /**
   * Static entry point equivalent to the constructor; the providers are stored and not queried
   * until get() runs.
   */
  public static ProvideChainPlayPresenterFactory create(ChromecastModule chromecastModule,
      Provider<ContentActions> contentActionsProvider, Provider<ResumePointService> resumePointServiceProvider) {
    return new ProvideChainPlayPresenterFactory(chromecastModule, contentActionsProvider, resumePointServiceProvider);
  }

  public static ChainPlayPresenter provideChainPlayPresenter(ChromecastModule instance,
      ContentActions contentActions, ResumePointService playPointService) {
    // Throws NullPointerException if the module returns null, although ChromecastModule's own
    // createChromecastSession always constructs a new presenter.
    return Preconditions.checkNotNull(instance.createChromecastSession(contentActions, playPointService));
  }

  @Override
  public ChainPlayPresenter get() {
    // Providers are queried in argument order, ContentActions first, and with ChromecastModule's
    // method each call yields a distinct presenter, since it constructs one every time.
    return provideChainPlayPresenter(chromecastModule, contentActionsProvider.get(), resumePointServiceProvider.get());
  }
}
