/*
 * Between start and stop, listens to the shared download status stream and turns each status into
 * a DownloadUiStatus posted back to DownloadStatusHolder. For each status, it asks DownloadActions
 * to update the stored state, then builds the UI status from the returned cached content plus
 * totals over the whole download list. Stream errors other than DownloadException are re-posted as
 * an ERROR status for the last seen download id and progress. Statuses are ignored until start has
 * created the composite.
 */
package app.downloads

import android.content.Context

import analytics.events2.DownloadEvent

import app.download2.DownloadException

import app.download3.AccountIdMapper
import app.download3.DownloadActions

import app.download4.DownloadStatusHolder

import app.model4.CachedContent

import app.page.StaticPageTemplate

import app.timing.ErrorConsumerFactory

import axis.android.sdk.client.content.ContentActions
import axis.download.DownloadStatus
import axis.download.DownloadStatus.DownloadState.CANCELLED
import axis.download.DownloadStatus.DownloadState.COMPLETED
import axis.download.DownloadStatus.DownloadState.ERROR
import axis.download.DownloadStatus.DownloadState.IN_PROGRESS
import axis.download.DownloadStatus.DownloadState.PAUSED
import axis.download.DownloadStatus.DownloadState.QUEUED
import axis.download.DownloadUiStatus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
class DownloadStatusPresenter(
    private val context: Context,
    private val contentActions: ContentActions,
    private val downloadActions: DownloadActions
) {
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Both values are kept so that reportError can rebuild a status. lastProgress stays -1 until
     * the first status arrives.
     */
    private var lastDownloadId: String = ""
    private var lastProgress: Int = -1

    fun start() {
        compositeDisposable = CompositeDisposable().also { disposable ->
            disposable.add(
                DownloadStatusHolder.instance.statusStream.doOnNext(::updateDownloadStatus)
                    .subscribeWith(ErrorConsumerFactory.create { reportError(it) })
            )
        }
    }

    /**
     * clear disposes the current subscriptions but leaves the composite reusable. dispose, below,
     * ends it for good.
     */
    fun stop() {
        compositeDisposable?.clear()
    }

    fun dispose() {
        compositeDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    private fun buildDownloadItem(
        downloadStatus: DownloadStatus,
        itemTitle: String
    ): DownloadUiStatus {
        val listEntities = downloadActions.downloadList
        val downloadsInProgress = listEntities.count { it.status.state == IN_PROGRESS }
        // This is a sum, not an average: two in-progress downloads at 40 and 70 give 110.
        val downloadsProgress = listEntities.filter { it.status.state == IN_PROGRESS }
            .sumOf { it.status.percentageProgress }
        // Paused downloads are counted together with queued ones.
        val downloadsInQueue =
            listEntities.count { it.status.state == QUEUED || it.status.state == PAUSED }

        return DownloadUiStatus(
            itemTitle,
            "",
            downloadStatus,
            false,
            { onDownloadsClicked(it) },
            0,
            downloadsInProgress,
            downloadsInQueue,
            downloadsProgress,
            0
        )
    }

    private fun onDownloadsClicked(s: String) {
        navigateToDownloads()
    }

    private fun reportError(e: Throwable) {
        if (e !is DownloadException) {
            // The account id falls back to an empty string when the account model has none.
            val account = contentActions.accountActions.accountModel.accountId ?: ""

            DownloadStatus(AccountIdMapper.formatId(lastDownloadId, account))
                .apply {
                    state = ERROR
                    percentageProgress = lastProgress
                }.let {
                    DownloadStatusHolder.instance.updateStatus(it)
                }
        }
    }

    private fun navigateToDownloads() {
        contentActions.pageActions.changeToStaticPage(
            "/downloads/playback",
            DownloadDialogFactory.createPageRoute(
                StaticPageTemplate.MY_DOWNLOADS.toString(),
                "/downloads/playback"
            )
        )
    }

    private fun updateDownloadEntity(
        status: DownloadStatus,
        entity: CachedContent
    ) {
        lastDownloadId = entity.id

        // The new entry's id combines the entity id with its note, which takes the account slot in
        // formatId.
        val entry = DownloadStatus(AccountIdMapper.formatId(entity.id, entity.note))

        // COMPLETED forces progress to 100, while QUEUED, PAUSED and ERROR leave the entry's
        // progress unset.
        when (status.state) {
            IN_PROGRESS -> {
                entry.percentageProgress = status.percentageProgress
            }
            COMPLETED -> {
                entry.percentageProgress = 100
                downloadActions.trackItemAnalyticsById(
                    DownloadEvent.DownloadEventType.DOWNLOAD_DOWNLOADED,
                    lastDownloadId
                )
            }
            CANCELLED -> {
                entry.percentageProgress = status.percentageProgress
                downloadActions.trackItemAnalyticsById(
                    DownloadEvent.DownloadEventType.DOWNLOAD_CANCEL_ALL,
                    lastDownloadId
                )
            }
            else -> {
                // NO-OP
            }
        }
        entry.state = status.state

        val entryTitle = entity.title
        // The title must be non-null here, because !! throws otherwise.
        buildDownloadItem(entry, entryTitle!!).let {
            DownloadStatusHolder.instance.postUiStatus(it)
        }
    }

    private fun updateDownloadStatus(status: DownloadStatus?) {
        val downloadStatus = status ?: return
        // lastProgress is updated even when the state is missing and the status is dropped below.
        lastProgress = downloadStatus.percentageProgress

        downloadStatus.state ?: return
        val disposable = compositeDisposable ?: return

        val updateDownloadState = downloadActions.updateDownloadState(downloadStatus)
        // request is assigned only after subscribe returns, so doFinally can remove a subscription
        // that finishes later. If the source finishes during subscribe, request is still null at
        // that point, and the isDisposed check below removes it instead.
        var request: Disposable? = null
        val subscription = updateDownloadState
            .doFinally { request?.let { disposable.remove(it) } }
            .subscribe { it -> updateDownloadEntity(downloadStatus, it) }
        disposable.add(subscription)
        request = subscription
        if (subscription.isDisposed) {
            disposable.remove(subscription)
        }
    }
}
