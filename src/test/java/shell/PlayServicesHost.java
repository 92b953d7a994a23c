package shell;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Google Play services (a device service, not the app's): present and up to date, as on
 * a phone with the Play Store. Registered for every test and the start in robolectric.properties.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesHost {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
