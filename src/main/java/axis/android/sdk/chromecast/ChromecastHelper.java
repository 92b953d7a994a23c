package axis.android.sdk.chromecast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.todtv.tod.R;

/**
 * The cast button of the app's toolbars. Casting is available where Google Play services are and
 * their Cast module makes the shared CastContext, and enabled once the start has created it.
 */
public class ChromecastHelper {

    private final Application application;

    public ChromecastHelper(Application application) {
        this.application = application;
    }

    public boolean isCastAvailable() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(application) != ConnectionResult.SUCCESS) {
            return false;
        }
        try {
            return CastContext.getSharedInstance(application) != null;
        } catch (RuntimeException e) {
            // Play services without their Cast module (ModuleUnavailableException): no casting
            return false;
        }
    }

    public boolean isCastEnabled() {
        return isCastAvailable() && CastContext.getSharedInstance() != null;
    }

    /**
     * The button opens the Cast device chooser and shows the session's state.
     */
    public void setUpMediaRouteButton(MediaRouteButton mediaRouteButton) {
        CastButtonFactory.setUpMediaRouteButton(application, mediaRouteButton);
    }

    /**
     * The first time the button shows, an overlay introduces it (the Cast framework shows it once).
     */
    public void onMediaRouteButtonVisible(MediaRouteButton mediaRouteButton) {
        Context context = mediaRouteButton.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            new IntroductoryOverlay.Builder((Activity) context, mediaRouteButton)
                    .setTitleText(R.string.cast_intro_title)
                    .setSingleTime()
                    .build()
                    .show();
        }
    }
}
