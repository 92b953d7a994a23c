/*
 * Implements the detach and component-callback interfaces with empty bodies. The only exception is
 * a low-memory notice, which is forwarded to onTrimMemory at the UI-hidden level.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

final class ComponentCallbacksAdapter implements ActivityDetachListener, ComponentCallbacks2 {

    @Override
    public void onActivityDetached(@NonNull Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        // Low memory goes through the trim handler so both cases share one path, and here that
        // path does nothing.
        onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
    }

    @Override
    public void onTrimMemory(int level) {

    }

}
