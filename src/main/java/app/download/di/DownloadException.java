/*
 * Carries why the download engine refused a download: one of three error codes plus the
 * DownloadInfo it concerns, both read back through getters. Being an IllegalStateException it is
 * unchecked, so callers need not declare it.
 */
package app.download.di;

import axis.download.DownloadInfo;

/**
 * A download the engine refused to start, with the reason and the download it concerns.
 */
public class DownloadException extends IllegalStateException {

    public enum ErrorCode {
        NO_VIDEO_TRACKS_SELECTED,
        MEDIA_ALREADY_DOWNLOADED,
        INSUFFICIENT_FREE_SPACE
    }

    private final ErrorCode errorCode;
    private final DownloadInfo downloadInfo;

    /**
     * The message joins code and title, e.g. INSUFFICIENT_FREE_SPACE with title Match gives
     * "INSUFFICIENT_FREE_SPACE: Match". A null downloadInfo fails on getTitle before any field is
     * set.
     */
    public DownloadException(ErrorCode errorCode, DownloadInfo downloadInfo) {
        super(errorCode + ": " + downloadInfo.getTitle());
        this.errorCode = errorCode;
        this.downloadInfo = downloadInfo;
    }

    public static DownloadException noTracksSelected(DownloadInfo downloadInfo) {
        return new DownloadException(ErrorCode.NO_VIDEO_TRACKS_SELECTED, downloadInfo);
    }

    public static DownloadException insufficientStorage(DownloadInfo downloadInfo) {
        return new DownloadException(ErrorCode.INSUFFICIENT_FREE_SPACE, downloadInfo);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
