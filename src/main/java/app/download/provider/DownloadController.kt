/*
 * Declares the operations on the download engine: starting a download with its token and DRM
 * license URL, pausing, resuming and removing by id or in bulk, plus an expiry check and the
 * required network type. Actions return Completables, and status updates are pushed through the
 * progress relay.
 */
package app.download.provider

import app.download.CacheType
import app.network.NetworkStatusStore
import axis.download.DownloadInfo
import axis.download.DownloadStatus
import com.google.android.exoplayer2.offline.DownloadManager
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Completable

/**
 * The download engine as the download actions drive it; ids are user scoped.
 */
interface DownloadController {
    val cacheType: CacheType
    val progress: PublishRelay<DownloadStatus>
    val downloadDirectory: String

    fun setRequiredNetworkType(type: NetworkStatusStore.NetworkType)

    fun isExpired(downloadId: String): Boolean

    fun init()

    fun download(download: DownloadInfo, token: String, drmLicenseUrl: String): Completable

    fun removeAll(ids: List<String>): Completable

    fun pauseAll(ids: List<String>): Completable

    fun remove(id: String): Completable

    fun pause(id: String): Completable

    fun resume(id: String): Completable

    fun getDownloadManager(): DownloadManager
}
