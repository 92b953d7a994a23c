package app.download.di;

import axis.download.DownloadInfo;

public final class DownloadErrors {

    private DownloadErrors() {
    }

    /**
     * The error for a request whose media is already stored.
     */
    public static DownloadException duplicate(DownloadInfo existing) {
        return new DownloadException(DownloadException.ErrorCode.MEDIA_ALREADY_DOWNLOADED, existing);
    }
}
