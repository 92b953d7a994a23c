/*
 * Supplies CastManager objects on demand: get() pulls a ChainPlayPresenter from the held provider
 * and passes it with the ChromecastModule to provideCastManager, which lets the module retype the
 * presenter and rejects a null result.
 */
package app.di4;

import axis.android.sdk.chromecast.CastManager;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import playback2.ChainPlayPresenter;

public final class ProvideCastManagerFactory implements Provider<CastManager> {
  private final ChromecastModule chromecastModule;

  private final Provider<ChainPlayPresenter> sessionProvider;

  public ProvideCastManagerFactory(ChromecastModule chromecastModule,
      Provider<ChainPlayPresenter> sessionProvider) {
    this.chromecastModule = chromecastModule;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Static entry point equivalent to the constructor; it stores both arguments without checking
   * them.
   */
  public static ProvideCastManagerFactory create(ChromecastModule chromecastModule,
      Provider<ChainPlayPresenter> sessionProvider) {
    return new ProvideCastManagerFactory(chromecastModule, sessionProvider);
  }

  /**
   * Because asCastManager returns its argument, a null presenter reaches checkNotNull and throws
   * NullPointerException here rather than at the point of use.
   */
  public static CastManager provideCastManager(ChromecastModule instance,
      ChainPlayPresenter sessionPresenter) {
    return Preconditions.checkNotNull(instance.asCastManager(sessionPresenter));
  }

  @Override
  public CastManager get() {
    // If sessionProvider is a ProvideChainPlayPresenterFactory, each call here also creates a new
    // presenter.
    return provideCastManager(chromecastModule, sessionProvider.get());
  }
}
