/*
 * Wraps the application context so that code without an activity can read strings, plurals and
 * dimensions and ask whether the device is a tablet. Every getter reads through that one stored
 * context.
 */
package axis.android.sdk.client.ui.providers;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;

import app.ui2.ViewUtils;

/**
 * The app's resources for the actions and view models, which hold no view of their own.
 */
public class ResourceProvider {

    private final Context applicationContext;

    public ResourceProvider(Context context) {
        // The application context is kept, not the one passed in, so a long-lived provider does
        // not hold an activity alive.
        applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getString(@StringRes int resId) {
        return applicationContext.getString(resId);
    }

    public String getQuantityString(@PluralsRes int resId, int quantity, Object... formatArgs) {
        return applicationContext.getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public float getDimen(@DimenRes int resId) {
        return applicationContext.getResources().getDimension(resId);
    }

    public boolean isTablet() {
        return ViewUtils.isTablet(applicationContext);
    }
}
