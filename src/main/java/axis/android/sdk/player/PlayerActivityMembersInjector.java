/*
 * Static setters that write PlayerActivity's injected dependencies straight into its
 * package-visible fields. viewModelFactory must be set before onCreate's view model lookup, and
 * castManager must be set before onStart calls setupCast.
 */
package axis.android.sdk.player;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.chromecast.CastConfig;
import axis.android.sdk.chromecast.CastManager;

public final class PlayerActivityMembersInjector {
  public static void injectCastManager(PlayerActivity playerActivity, CastManager castManager) {
    playerActivity.castManager = castManager;
  }

  public static void injectCastConfig(PlayerActivity playerActivity, CastConfig castConfig) {
    playerActivity.castConfig = castConfig;
  }

  public static void injectViewModelFactory(PlayerActivity playerActivity,
      ViewModelProvider.Factory viewModelFactory) {
    playerActivity.viewModelFactory = viewModelFactory;
  }
}
