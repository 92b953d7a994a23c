/*
 * Static setters for Dagger member injection into MainActivity. Each one assigns one dependency to
 * a package-visible field of the activity and returns nothing. There is no null check, so a field
 * holds whatever the injector passes, including null. The setters are independent of each other
 * and do not depend on call order.
 */
package axis.android.sdk.app.home.ui;

import axis.android.sdk.chromecast.CastManager;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.page.PageFragmentFactory;

import dagger.Lazy;
import dagger.MembersInjector;

import app.auth.azure.AzureAuthenticationHelper;

import app.deeplink.DeepLinkViewModel;
import app.deeplink.SignInPresenter;

import playback2.ChainPlayPresenter;

import app.injection.PartnersViewModel;

public final class MainActivity_MembersInjector {
  public static void injectPlaybackHelper(MainActivity instance, PlaybackHelper playbackHelper) {
    instance.playbackHelper = playbackHelper;
  }

  /**
   * The field named mvpdManager receives a PartnersViewModel.
   */
  public static void injectMvpdManager(MainActivity instance, PartnersViewModel mvpdManager) {
    instance.mvpdManager = mvpdManager;
  }

  public static void injectAccountContentHelper(MainActivity instance,
      AccountContentHelper accountContentHelper) {
    instance.accountContentHelper = accountContentHelper;
  }

  /**
   * The field named appManager receives a SignInPresenter.
   */
  public static void injectAppManager(MainActivity instance, SignInPresenter appManager) {
    instance.appManager = appManager;
  }

  public static void injectCastManager(MainActivity instance, CastManager castManager) {
    instance.castManager = castManager;
  }

  public static void injectFragmentFactory(MainActivity instance, PageFragmentFactory fragmentFactory) {
    instance.fragmentFactory = fragmentFactory;
  }

  public static void injectDeepLinkHandler(MainActivity instance, DeepLinkViewModel deepLinkHandler) {
    instance.deepLinkHandler = deepLinkHandler;
  }

  /**
   * The field named castMenu receives a ChainPlayPresenter.
   */
  public static void injectCastMenu(MainActivity instance, ChainPlayPresenter castMenu) {
    instance.castMenu = castMenu;
  }

  /**
   * The field receives the Lazy wrapper around AzureAuthenticationHelper, not a helper instance.
   */
  public static void injectAuthServiceProvider(MainActivity instance,
      Lazy<AzureAuthenticationHelper> authServiceProvider) {
    instance.authServiceProvider = authServiceProvider;
  }
}
