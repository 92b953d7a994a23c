@file:JvmName("DownloadUtils")

package app.download.di

import axis.download.DownloadStatus

/**
 * Only a failed download maps to an error type; every other value, and null, gives null.
 */
fun toErrorType(download: com.google.android.exoplayer2.offline.Download?): DownloadStatus.DownloadError? =
    if (download?.state == com.google.android.exoplayer2.offline.Download.STATE_FAILED) DownloadStatus.DownloadError.UNKNOWN else null


fun getRequestDataString(download: com.google.android.exoplayer2.offline.Download?): String =
    download?.let {
        String(it.request.data, Charsets.UTF_8)
    } ?: ""

fun getPercentDone(download: com.google.android.exoplayer2.offline.Download?): Int =
    download?.let {
        // -1 means unknown and reports 0; otherwise rounds to nearest, e.g. 42.5 gives 43.
        if (it.percentDownloaded != (-1.0f)) {
            return@let Math.round(it.percentDownloaded)
        }

        return@let 0
    } ?: 0


fun getContentLength(download: com.google.android.exoplayer2.offline.Download?): Long =
    download?.let {
        if (it.contentLength != -1L) {
            // Known content length
            return@let it.contentLength
        }

        // When completed, the downloaded byte count is returned as the length.
        if (it.state == com.google.android.exoplayer2.offline.Download.STATE_COMPLETED) {
            return@let it.bytesDownloaded
        }

        // For example, 10,000,000 bytes at 25.0 percent estimates 40,000,000. At 5 percent or
        // below, nothing is estimated.
        if (it.percentDownloaded > 5) {
            // Estimate the total length from the downloaded bytes and the percentage
            return@let (it.bytesDownloaded * 100 / it.percentDownloaded).toLong()
        }

        // Unknown length
        -1L
    } ?: -1L

fun isWaitingForRequirements(download: com.google.android.exoplayer2.offline.Download?): Boolean =
    download?.let {
        return@let it.state == com.google.android.exoplayer2.offline.Download.STATE_STOPPED && it.stopReason == 10
    } ?: false
