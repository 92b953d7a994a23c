/*
 * Holds one shared instance that fans out download status, UI status and message events to
 * subscribers through relays. updateStatus drops a status that repeats the last emitted one, then
 * emits it and records it as the new reference point. postUiStatus forwards every UI event with no
 * filtering.
 */
package app.download4

import app.timing.SchedulerTransformers
import axis.download.DownloadStatus
import axis.download.DownloadUiStatus
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
class DownloadStatusHolder private constructor() {

    private val downloadStatusRelay: PublishRelay<DownloadStatus> = PublishRelay.create()
    private val uiStatusRelay: PublishRelay<DownloadUiStatus> = PublishRelay.create()
    private val messageRelay: PublishRelay<String> = PublishRelay.create()
    /**
     * Last status actually emitted; it stays null until the first updateStatus call, so that first
     * status always passes the duplicate check.
     */
    private var currentStatus: DownloadStatus? = null

    /**
     * Only this stream applies SchedulerTransformers, and each read builds a new chain.
     */
    val statusStream: Observable<DownloadStatus>
        get() = downloadStatusRelay
                .compose(SchedulerTransformers.applySchedulers())

    val uiStatusStream: Observable<DownloadUiStatus>
        get() = uiStatusRelay

    val messageStream: Observable<String>
        get() = messageRelay

    fun updateStatus(status: DownloadStatus) {
        // State is compared by reference. For example, id 7 at 40% seen twice with the same state
        // emits once, while a move to 41% emits again.
        if (currentStatus != null && currentStatus!!.downloadId == status.downloadId && currentStatus!!.state === status.state && currentStatus!!.percentageProgress == status.percentageProgress)
            return

        downloadStatusRelay.accept(status)
        currentStatus = status
    }

    fun postUiStatus(downloadUiStatus: DownloadUiStatus) {
        uiStatusRelay.accept(downloadUiStatus)
    }

    companion object {
        /**
         * The instance is built on first access, under a lock.
         */
        val instance: DownloadStatusHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadStatusHolder() }
    }
}
