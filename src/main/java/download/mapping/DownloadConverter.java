package download.mapping;

import app.download.model.DownloadItem;
import app.download.model.DownloadItemBuilder;
import app.model4.CachedContent;
import app.model4.CachedContentBuilder;

import axis.download.DownloadStatus;

import app.download.di.DownloadUtils;

import com.google.android.exoplayer2.offline.Download;

public final class DownloadConverter {
    public static CachedContent toCacheItem(DownloadItem downloadRequest, app.download.DownloadItem source) {
        return new CachedContentBuilder()
                .withContentId(downloadRequest.getId())
                .withTitle(downloadRequest.getTitle())
            .withDescription(downloadRequest.getPath())
                .withRequestUrl(downloadRequest.getRequestUrl())
                .withStatus(new DownloadStatus(downloadRequest.getId()))
                .withSource(source)
                .withDownloaded(downloadRequest .isCancelled())
                .withFavorite(downloadRequest.getCompleted())
                .build();
    }

    private static DownloadStatus.DownloadState toDownloadStatus(Download taskState) {
        var downloadState = DownloadStatus.DownloadState.UNKNOWN;

        // Picks the state from the download's numeric state code
        switch (taskState.state){
            // Downloading splits on the percentage: a positive value gives IN_PROGRESS, and zero or less gives
            // QUEUED.
            case Download.STATE_DOWNLOADING:
            {
                downloadState = taskState.getPercentDownloaded() > 0 ? DownloadStatus.DownloadState.IN_PROGRESS : DownloadStatus.DownloadState.QUEUED;
                break;
            }
            case Download.STATE_REMOVING: downloadState = DownloadStatus.DownloadState.EXO_CANCELLED; break;
            case Download.STATE_COMPLETED: downloadState = DownloadStatus.DownloadState.COMPLETED; break;
            case Download.STATE_QUEUED: downloadState = DownloadStatus.DownloadState.QUEUED; break;
            case Download.STATE_FAILED: downloadState = DownloadStatus.DownloadState.EXO_ERROR; break;
            // Reached for states not listed above, such as stopped or restarting. These become
            // PAUSED only while the download waits for its requirements; otherwise UNKNOWN stays.
            default: {
                if(DownloadUtils.isWaitingForRequirements(taskState)) {
                    downloadState = DownloadStatus.DownloadState.PAUSED;
                }
            } break;
        }

        return downloadState;
    }

    public static DownloadStatus toDownloadTask(Download download) {
        // Keyed by the request id, so it lines up with the status objects toCacheItem creates for
        // the same id.
        var task = new DownloadStatus(download.request.id);
        task.setPercentageProgress(DownloadUtils.getPercentDone(download));
        task.setBytesDownloaded(download.getBytesDownloaded());
        task.setError(DownloadUtils.toErrorType(download));
        // The timestamp is the time of this conversion, not a time taken from the download.
        task.setTimestamp(System.currentTimeMillis());
        task.setBytesTotalSize(DownloadUtils.getContentLength(download));
        task.setState(toDownloadStatus(download));
        return task;
    }

    public static DownloadItem toDownloadRequest(CachedContent cacheItem) {
        // Reads id, title, path and URL back from the fields toCacheItem stored them in, and
        // copies the status state, error, progress and byte counts into request fields. The
        // duration falls back to 0 when the cache item has no source.
        return new DownloadItemBuilder()
            .withIdentifier(cacheItem.getId())
            .withTitle(cacheItem.getTitle())
            .withPath(cacheItem.getDescription())
            .withUrl(cacheItem.getRequestUrl())
            .withKind(cacheItem.getStatus().getState())
            .withSource(cacheItem.getStatus().getError())
            .withAttempts(cacheItem.getStatus().getPercentageProgress())
            .withStartTime(cacheItem.getStatus().getBytesTotalSize())
            .withEndTime(cacheItem.getStatus().getBytesDownloaded())
            .withErrorMessage(cacheItem.getCategory())
            .withThumbnail(cacheItem.getThumbnailUrl())
            .withSize(cacheItem.getCreatedTime())
            .withDuration(cacheItem.getSource() != null ? cacheItem.getSource().getBytesDownloaded() : 0l)
            .withTimestamp(cacheItem.getDuration())
            .withCancelled(cacheItem.isDownloaded())
            .build();
    }
}
