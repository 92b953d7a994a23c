/*
 * Runs downloads through ExoPlayer's DownloadService with an injected DownloadManager. The
 * injected facade supplies the notification's icon, colour and the activity class the notification
 * opens. The static helpers send add, pause, resume and remove commands to this service, each with
 * foreground set to false. A pause is stop reason 1 and a resume clears it with STOP_REASON_NONE.
 */
package axis.android.sdk.downloads.provider.exoplayer;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.todtv.tod.R;

import java.util.List;

import app.download.di.DownloadManagerFacade;
import app.download.di.NotificationStyling;
import dagger.android.AndroidInjection;

/**
 * Foreground service that runs the engine's downloads and shows their progress notification, which
 * opens the facade's activity. The static helpers send it the engine's commands by download id.
 */
public class ExoPlayerDownloadService extends DownloadService {

    private static final int FOREGROUND_NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "downloads";
    /**
     * Any nonzero stop reason keeps a download stopped, so 1 marks a pause here.
     */
    private static final int STOP_REASON_PAUSED = 1;

    public DownloadManager downloadManager;
    public DownloadManagerFacade dataSourceFactory;

    public ExoPlayerDownloadService() {
        // The last argument, 0, gives the channel no description resource.
        super(FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
                R.string.download_channel_name, 0);
    }

    @Override
    public void onCreate() {
        // The engine must be injected before DownloadService.onCreate asks for it.
        AndroidInjection.inject(this);
        super.onCreate();
    }

    @Override
    protected DownloadManager getDownloadManager() {
        return downloadManager;
    }

    @Override
    protected Scheduler getScheduler() {
        // With null here, no scheduler restarts the service when unmet download requirements are
        // later met.
        return null;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        // Both getForegroundNotification and the content intent below depend on dataSourceFactory
        // being injected in onCreate.
        NotificationStyling styling = dataSourceFactory.getManager();
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, dataSourceFactory.getServiceClass()), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new DownloadNotificationHelper(this, CHANNEL_ID)
                .buildProgressNotification(this, styling.getSmallIconRes(), contentIntent, null, downloads,
                        notMetRequirements);
        // The helper takes no colour argument, so the accent colour is set on the built
        // notification before it is returned.
        notification.color = ContextCompat.getColor(this, styling.getColorRes());
        return notification;
    }

    public static void startDownload(Context context, DownloadRequest downloadRequest) {
        // The false means the command is sent with a plain service start, not a foreground start.
        sendAddDownload(context, ExoPlayerDownloadService.class, downloadRequest, false);
    }

    public static void pauseDownload(Context context, String id) {
        sendSetStopReason(context, ExoPlayerDownloadService.class, id, STOP_REASON_PAUSED, false);
    }

    public static void resumeDownload(Context context, String id) {
        sendSetStopReason(context, ExoPlayerDownloadService.class, id, Download.STOP_REASON_NONE, false);
    }

    public static void removeDownload(Context context, String id) {
        sendRemoveDownload(context, ExoPlayerDownloadService.class, id, false);
    }
}
