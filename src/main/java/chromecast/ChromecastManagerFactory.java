/*
 * Provides a ChromecastManager by delegating to ChromecastModule.newChromecastManager on every get
 * call, so each call returns a new manager. The static provide method rejects a null result
 * through checkNotNullFromProvides.
 */
package chromecast;

import axis.android.sdk.chromecast.ChromecastManager;

import dagger.internal.Preconditions;

public final class ChromecastManagerFactory implements javax.inject.Provider {

    private final ChromecastModule module;

    public ChromecastManagerFactory(ChromecastModule module) {
        this.module = module;
    }

    @Override
    public ChromecastManager get() {
        return provideChromecastManager(module);
    }

    public static ChromecastManagerFactory create(ChromecastModule module) {
        return new ChromecastManagerFactory(module);
    }

    public static ChromecastManager provideChromecastManager(ChromecastModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.newChromecastManager());
    }
}
