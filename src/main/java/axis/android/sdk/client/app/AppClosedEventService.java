/*
 * Service whose only job is to report app shutdown: when the user removes the app's task, it sends
 * the closed and terminated app events and then stops itself.
 */
package axis.android.sdk.client.app;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import analytics.events2.AppEvent;

import axis.android.sdk.client.content.ContentActions;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class AppClosedEventService extends JobIntentService {

    @Inject
    ContentActions contentActions;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection follows super.onCreate so contentActions is set before onTaskRemoved can use
        // it.
        AndroidInjection.inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // No queued work; the service only reports when the task is removed
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Closed is sent before terminated, and both are sent before stopSelf ends the service.
        contentActions.getAnalyticsActions().createAppEvent(AppEvent.AppEventType.APP_CLOSED);
        contentActions.getAnalyticsActions().createAppEvent(AppEvent.AppEventType.APP_TERMINATED);
        stopSelf();
    }
}
