/*
 * Polls the download manager on a fixed interval and hands each download whose state is
 * downloading to the listener's onDownloadChanged, with null for the exception, so listeners see
 * running progress between the engine's own state-change callbacks. start and stop share one
 * subscription under the object's lock.
 */
package app.download.di

import app.timing.ErrorConsumerFactory
import app.timing.SchedulerTransformers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Every three seconds, downloads in progress are passed to the listener, with null as the third
 * argument.
 */
internal class DownloadProgressTracker(
        private val downloadManager: com.google.android.exoplayer2.offline.DownloadManager,
        private val listener: com.google.android.exoplayer2.offline.DownloadManager.Listener
) {

    companion object {
        private const val PROGRESS_POLL_INTERVAL_SECONDS: Long = 3L
    }

    private var disposable: Disposable? = null

    @Suppress("UNUSED_PARAMETER")
    private fun getDownloadsInProgress(tick: Long?): Observable<List<com.google.android.exoplayer2.offline.Download>>
            = Observable.fromCallable {
        downloadManager.currentDownloads.filter { it.state == com.google.android.exoplayer2.offline.Download.STATE_DOWNLOADING }
    }

    private fun onDownloadsProgressChanged(downloads: List<com.google.android.exoplayer2.offline.Download>) =
            downloads.forEach { listener.onDownloadChanged(downloadManager, it, null) }

    @Synchronized
    fun start() {
        // A null or disposed subscription lets a new poll begin, so start after stop restarts
        // polling; only a live subscription makes start a no-op.
        if (disposable?.isDisposed == false) {
            return
        }

        // interval waits one full period before its first tick, so the first report comes three
        // seconds after start.
        disposable = Observable
                .interval(PROGRESS_POLL_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .flatMap(this::getDownloadsInProgress)
                .doOnNext(this::onDownloadsProgressChanged)
                .compose(SchedulerTransformers.applySchedulers())
                .subscribeWith(ErrorConsumerFactory.create())
    }

    @Synchronized
    fun stop() {
        disposable?.let { if (it.isDisposed == false) it.dispose() }
    }

}
