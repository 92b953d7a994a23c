package chromecast;

import axis.android.sdk.chromecast.ChromecastManager;

import dj.c_2;

public final class ChromecastManagerFactory implements zk.a_2 {

    private final ChromecastModule module;

    public ChromecastManagerFactory(ChromecastModule module) {
        this.module = module;
    }

    @Override
    public ChromecastManager get() {
        // Each get calls the module again, which constructs a new ChromecastManager.
        return provideChromecastManager(module);
    }

    public static ChromecastManagerFactory create(ChromecastModule module) {
        return new ChromecastManagerFactory(module);
    }

    public static ChromecastManager provideChromecastManager(ChromecastModule instance) {
        return c_2.e(instance.newChromecastManager());
    }
}
