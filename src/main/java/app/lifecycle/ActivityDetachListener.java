package app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Told when an activity is detached (ComponentCallbacksAdapter).
 */
public interface ActivityDetachListener {
    void onActivityDetached(@NonNull Activity activity);
}
