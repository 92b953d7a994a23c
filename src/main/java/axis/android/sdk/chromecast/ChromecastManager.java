package axis.android.sdk.chromecast;

import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;

/**
 * Ends what the app casts, e.g. when another profile takes over.
 */
public class ChromecastManager {

    private final Application application;

    public ChromecastManager(Application application) {
        this.application = application;
    }

    /**
     * Ends the current cast session and stops the receiver; nothing happens before the start has
     * created the shared CastContext.
     */
    public void stopCasting() {
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext != null) {
            castContext.getSessionManager().endCurrentSession(true);
        }
    }
}
