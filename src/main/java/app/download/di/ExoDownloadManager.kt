/*
 * Adapts ExoPlayer's DownloadManager to DownloadController. A download first prepares a
 * DownloadHelper asynchronously, then selects tracks, checks free storage and stores stream keys.
 * On a new thread it may fetch an offline Widevine license, then registers the request with the
 * facade and starts the download service. Engine callbacks and the progress tracker both feed
 * publishProgress, which pushes each status to the relay and to DownloadStatusHolder, while pause
 * and resume write only to the holder. init registers the listener and tracker once and must run
 * before any progress is published.
 */
package app.download.di

import android.content.Context
import android.text.TextUtils
import app.download.CacheType
import axis.download.DownloadInfo
import axis.download.DownloadStatus
import app.download.provider.DownloadController
import app.download4.DownloadStatusHolder
import app.network.NetworkStatusStore
import app.util.TimeUtils
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadService
import axis.log.LogManager
import download.mapping.DownloadConverter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import com.google.android.exoplayer2.Format
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class ExoDownloadManager(
    private val context: Context,
    private val downloadManager: com.google.android.exoplayer2.offline.DownloadManager,
    private val exoDownloadContext: DownloadManagerFacade,
    private val downloadHelperFactory: DrmMediaSourceFactory,
    private val remainingStorageRule: StorageSpaceRule
) : DownloadController {

    companion object

    /**
     * A PublishRelay never terminates and replays nothing, so subscribers only receive statuses
     * published after they subscribe.
     */
    private val progressRelay: com.jakewharton.rxrelay2.PublishRelay<DownloadStatus> = com.jakewharton.rxrelay2.PublishRelay.create()
    /**
     * Set on the first init and never cleared, so repeated init calls leave a single listener and
     * tracker registered.
     */
    private var initialized = false

    override fun setRequiredNetworkType(type: NetworkStatusStore.NetworkType) {
        val requirements = when (type) {
            NetworkStatusStore.NetworkType.WIFI -> com.google.android.exoplayer2.scheduler.Requirements(2)
            else -> com.google.android.exoplayer2.scheduler.Requirements(1)
        }

        // Requirements apply to the whole manager, so changing the network type affects every
        // queued download, not just new ones.
        downloadManager.requirements = requirements
    }

    override val cacheType: CacheType
        get() = CacheType.EXOPLAYER_CACHE

    override val progress: com.jakewharton.rxrelay2.PublishRelay<DownloadStatus>
        get() = progressRelay


    override fun isExpired(downloadId: String): Boolean =
        try {
            // A download with no record counts as expired, while an index read failure counts as
            // not expired; a start of 1,000,000 ms expires once now passes 15,400,000 ms.
            downloadManager.downloadIndex.getDownload(downloadId)?.let {
                // Expired once now is more than four hours past the start; with a start of 0 that is any time
                // after 14,400,000 ms.
                TimeUtils.now() > (it.startTimeMs + TimeUnit.HOURS.toMillis(4))
            } ?: true
        } catch (e: IOException) {
            LogManager.getDefaultLogger().error(e.message)
            false
        }

    override val downloadDirectory: String
        get() = context.filesDir.toString()

    @Synchronized
    override fun init() {
        if (initialized) {
            return
        }

        initialized = true
        // The engine reports state changes; the tracker adds the progress of running downloads.
        val listener = object : com.google.android.exoplayer2.offline.DownloadManager.Listener {
            override fun onDownloadChanged(downloadManager: com.google.android.exoplayer2.offline.DownloadManager,
                                           download: com.google.android.exoplayer2.offline.Download,
                                           finalException: Exception?) =
                publishProgress(DownloadConverter.toDownloadTask(download))
        }
        downloadManager.addListener(listener)
        // The tracker reuses the same listener, so running downloads are republished through
        // publishProgress every three seconds alongside the state-change callbacks.
        DownloadProgressTracker(downloadManager, listener).start()
    }

    override fun download(download: DownloadInfo, token: String, drmLicenseUrl: String): Completable =
        createHelper(download, token, drmLicenseUrl).flatMapCompletable {
            startFromHelper(it, download, token, drmLicenseUrl)
        }.doOnError { notifyDownloadError(download) }

    /**
     * fromAction defers the work, so nothing is removed until the Completable is subscribed.
     */
    override fun removeAll(ids: List<String>) = Completable.fromAction { removeAll(ids, this) }

    override fun pauseAll(ids: List<String>) = Completable.fromAction { pauseTask(ids, this) }

    override fun remove(id: String) = removeAll(listOf(id))

    override fun pause(id: String) = pauseAll(listOf(id))

    /**
     * defer makes the lookup of current downloads happen at subscription, not when resume is
     * called.
     */
    override fun resume(id: String): Completable =
        Completable.defer {
            resumeOrStart(this, id)
        }

    override fun getDownloadManager() = downloadManager

    private fun notifyDownloadError(download: DownloadInfo) =
        with(DownloadStatus(download.id)) {
            setState(DownloadStatus.DownloadState.ERROR)
            publishProgress(this)
        }

    /**
     * Every status goes to the relay first, then to the shared holder; only statuses passed
     * through here reach relay subscribers.
     */
    private fun publishProgress(it: DownloadStatus) {
        progressRelay.accept(it)
        DownloadStatusHolder.instance.updateStatus(it)
    }

    private fun resumeOrStart(downloader: ExoDownloadManager, id: String): Completable {
        // Only downloads the manager currently holds count as resumable; anything else is rebuilt
        // from the facade's stored record.
        var exoDownload: com.google.android.exoplayer2.offline.Download? = downloader.downloadManager.currentDownloads.firstOrNull { it.request.id == id }
        exoDownload?.let {
            ExoPlayerDownloadService.resumeDownload(context, id)
            DownloadStatusHolder.instance.updateStatus(with(DownloadStatus(id)) {
                setState(DownloadStatus.DownloadState.RESUMED)
                this
            })
            return Completable.complete()
        } ?: run {
            // With no stored record either, the Completable fails with IllegalStateException.
            val offlineDownload = exoDownloadContext.getDownload(id) ?: return Completable.error(IllegalStateException())
            // A restart passes an empty token and license URL, so prepareAndQueue takes its branch
            // without a license request.
            return download(offlineDownload, "", "")
        }
    }

    private fun pauseTask(ids: List<String>, downloadManager: ExoDownloadManager) = ids.forEach {
        ExoPlayerDownloadService.pauseDownload(context, it)
        with(DownloadStatus(it)) {
            setState(DownloadStatus.DownloadState.PAUSED)
            // PAUSED goes only to the holder; relay subscribers are not told of the pause.
            DownloadStatusHolder.instance.updateStatus(this)
        }
    }

    private fun removeAll(ids: List<String>, helper: ExoDownloadManager) = ids.forEach {
        // Cache and facade cleanup run before the service removal; removeFromCache catches its own
        // exceptions so one bad id does not stop the loop.
        helper.removeFromCache(it)
        ExoPlayerDownloadService.removeDownload(context, it)
    }

    private fun removeFromCache(id: String) {
        try {
            exoDownloadContext.getDownload(id)?.let {
                exoDownloadContext.removeDownload(context, it.requestUrl)
                // For FILE caches the thumbnailUrl is treated as a local file path and deleted if
                // present.
                if (it.source.cacheType == CacheType.FILE) {
                    File(it.thumbnailUrl).also { if (it.exists()) it.delete() }
                }
            }
        } catch (e: Exception) {
            LogManager.getDefaultLogger().error(e.message, e)
        }
    }

    private fun createHelper(download: DownloadInfo, token: String, drmLicenseUrl: String): Single<com.google.android.exoplayer2.offline.DownloadHelper> =
        Single.create { emitter -> prepareHelper(download, token, drmLicenseUrl, emitter) }

    private fun prepareHelper(download: DownloadInfo, token: String, drmLicenseUrl: String, emitter: SingleEmitter<com.google.android.exoplayer2.offline.DownloadHelper>) =
        downloadHelperFactory.create(download.requestUrl, token, drmLicenseUrl)
            .prepare(object : com.google.android.exoplayer2.offline.DownloadHelper.Callback {
                override fun onPrepared(helper: com.google.android.exoplayer2.offline.DownloadHelper) = emitter.onSuccess(helper)

                override fun onPrepareError(helper: com.google.android.exoplayer2.offline.DownloadHelper, e: IOException) = emitter.onError(e)
            })

    private fun startFromHelper(helper: com.google.android.exoplayer2.offline.DownloadHelper, download: DownloadInfo, token: String, drmLicenseUrl: String) =
        Completable.fromAction { prepareAndQueue(this, helper, download, token, drmLicenseUrl) }

    private fun prepareAndQueue(downloader: ExoDownloadManager, helper: com.google.android.exoplayer2.offline.DownloadHelper, download: DownloadInfo, token: String, drmLicenseUrl: String) {
        val tracksSelected = DownloadTrackSelector.Builder()
            .setTrackPreferences(downloader.exoDownloadContext.isReady())
            .setSelectVideo(true)
            .setSelectAudio(true)
            .build()
            .selectTracks(helper)
        // selectTracks reports whether anything was chosen; with no tracks the download fails with
        // a DownloadException.
        if (!tracksSelected) {
            throw DownloadException.noTracksSelected(download)
        }
        // Must follow track selection, because the size estimate sums the bitrates of the selected
        // tracks.
        if (downloader.remainingStorageRule.isLowStorage(helper)) {
            throw DownloadException.insufficientStorage(download)
        }

        val downloadId = download.id
        // A null title becomes empty request data; getRequestDataString decodes it back as UTF-8.
        val downloadTitleBytes = download.title?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
        val downloadRequest = helper.getDownloadRequest(downloadId, downloadTitleBytes)
        // Stream keys are stored before any download starts.
        downloader.exoDownloadContext.setStreamKeys(downloadId, downloadRequest.streamKeys)

        // The license request runs off the calling thread
        Thread {
            if (!TextUtils.isEmpty(token)) {
                val requestHeaders = HashMap<String, String>()
                // The token is sent verbatim as the Authorization header of license requests.
                requestHeaders["Authorization"] = token
                val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory()
                dataSourceFactory.setDefaultRequestProperties(requestHeaders)
                val offlineDrmLicenseHelper = com.google.android.exoplayer2.drm.OfflineLicenseHelper.newWidevineInstance(drmLicenseUrl, true, dataSourceFactory, requestHeaders, com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher())
                downloader.findDrmFormat(helper)?.let {
                    val license = offlineDrmLicenseHelper.downloadLicense(it)
                    // The facade receives the request carrying the license key set id, while the
                    // service call below receives the request without it.
                    downloader.exoDownloadContext.startDownload(downloader.context, download.requestUrl, downloadRequest.copyWithKeySetId(license))
                    ExoPlayerDownloadService.startDownload(downloader.context, downloadRequest)
                }
            } else {
                // With an empty token no license is fetched and the same request goes to both the
                // facade and the service.
                downloader.exoDownloadContext.startDownload(downloader.context, download.requestUrl, downloadRequest)
                ExoPlayerDownloadService.startDownload(downloader.context, downloadRequest)
            }
        }.start()
    }

    /**
     * Returns the first format with DRM init data, scanning periods, then groups, then tracks in
     * order. Returns null when there is none.
     */
    private fun findDrmFormat(helper: com.google.android.exoplayer2.offline.DownloadHelper): Format? {
        for (p in 0 until helper.periodCount) {
            // Mapped track info is per period; r walks its renderers, each holding an array of
            // track groups.
            val groups = helper.getMappedTrackInfo(p)

            for (r in 0 until groups.rendererCount) {
                val tracks = groups.getTrackGroups(r)

                for (g in 0 until tracks.length) {
                    val group = tracks.get(g)

                    for (t in 0 until group.length) {
                        val format = group.getFormat(t)

                        if (format.drmInitData != null) {
                            return format
                        }
                    }
                }
            }
        }
        return null
    }
}
