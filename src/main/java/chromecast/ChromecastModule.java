/*
 * Keeps the Application and builds a new ChromecastManager from it on each package-private
 * newChromecastManager call.
 */
package chromecast;

import android.app.Application;

import axis.android.sdk.chromecast.ChromecastManager;

public class ChromecastModule {

    private final Application application;

    public ChromecastModule(Application application) {
        this.application = application;
    }

    ChromecastManager newChromecastManager() {
        return new ChromecastManager(application);
    }
}
