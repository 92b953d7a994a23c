package app.download.di

import axis.download.DownloadStatus

/**
 * Only b == 4 maps to an error type; every other value, and null, gives null.
 */
fun toErrorType(download: com.google.android.exoplayer2.offline.Download?): DownloadStatus.DownloadError? =
    if (download?.b == 4) DownloadStatus.DownloadError.UNKNOWN else null


fun getRequestDataString(download: com.google.android.exoplayer2.offline.Download?): String =
    download?.let {
        String(it.a.h, Charsets.UTF_8)
    } ?: ""

fun getPercentDone(download: com.google.android.exoplayer2.offline.Download?): Int =
    download?.let {
        // -1 means unknown and reports 0; otherwise rounds to nearest, e.g. 42.5 gives 43.
        if (it.b() != (-1.0f)) {
            return@let Math.round(it.b())
        }

        return@let 0
    } ?: 0


fun getContentLength(download: com.google.android.exoplayer2.offline.Download?): Long =
    download?.let {
        if (it.e != -1L) {
            // Known content length
            return@let it.e
        }

        // When b == 3, the downloaded byte count is returned as the length.
        if (it.b == 3) {
            return@let it.a()
        }

        // For example, 10,000,000 bytes at 25.0 percent estimates 40,000,000. At 5 percent or
        // below, nothing is estimated.
        if (it.b() > 5) {
            // Estimate the total length from the downloaded bytes and the percentage
            return@let (it.a() * 100 / it.b()).toLong()
        }

        // Unknown length
        -1L
    } ?: -1L

fun isWaitingForRequirements(download: com.google.android.exoplayer2.offline.Download?): Boolean =
    download?.let {
        return@let it.b == 1 && it.f == 10
    } ?: false
