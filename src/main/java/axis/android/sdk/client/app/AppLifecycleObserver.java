/*
 * Turns lifecycle events into app analytics events. ON_CREATE sends started and marks the first
 * run, so the first ON_RESUME sends nothing. Each later resume sends restored and each ON_STOP
 * sends suspended, giving create, resume, stop, resume the events started, suspended, restored.
 */
package axis.android.sdk.client.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import axis.android.sdk.client.analytics.AnalyticsActions;

import analytics.events2.AppEvent;

public class AppLifecycleObserver implements LifecycleObserver {
    /**
     * Defaults to false, so a resume with no earlier ON_CREATE is reported as restored.
     */
    private boolean isFirstRun;
    private final AnalyticsActions analyticsActions;

    public AppLifecycleObserver(AnalyticsActions analyticsActions) {
        this.analyticsActions = analyticsActions;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appReady() {
        if (!isFirstRun)
            analyticsActions.createAppEvent(AppEvent.AppEventType.APP_RESTORED);
        isFirstRun = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void appStarted() {
        isFirstRun = true;
        analyticsActions.createAppEvent(AppEvent.AppEventType.APP_STARTED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appSuspended() {
        analyticsActions.createAppEvent(AppEvent.AppEventType.APP_SUSPENDED);
    }

}
