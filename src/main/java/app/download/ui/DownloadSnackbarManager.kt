/*
 * Shows one indefinite download-status snackbar at a time and keeps it in step with download
 * status updates. Its content is a custom layout inflated into the Material snackbar.
 * onDownloadStatusChanged is the entry point: it updates the snackbar already on screen, dismisses
 * it on cancellation, or builds a new one through showSnackbar. The current Snackbar and the last
 * DownloadUiStatus live in shared fields, which a click and dismissSnackbar reset. getStatusText
 * picks between the progress and completed-count wordings. startWebServer separately starts a
 * local media server and keeps it in webServer.
 */
package app.download.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.bridge.ViewClickInstrumentation
import app.download2.DownloadResources
import app.util2.emptyText
import app.util2.isVisible
import app.util2.makeInvisible
import app.logging3.StorageHelper
import app.logging3.LocalMediaServer
import axis.download.DownloadStatus.DownloadState
import axis.download.DownloadUiStatus
import axis.log.LogManager
import com.google.android.material.R
import com.todtv.tod.R as AppR
import com.google.android.material.snackbar.Snackbar

object DownloadSnackbarManager {
    /**
     * Null when nothing is shown. It is set by showSnackbar and cleared by a click,
     * dismissSnackbar or a cancellation.
     */
    private var snackbar: Snackbar? = null
    /**
     * Last status handled. onDownloadStatusChanged compares its state with the new one to decide
     * whether only the progress needs updating.
     */
    private var downloadUiStatus: DownloadUiStatus? = null
    /** The local media server that startWebServer started; it runs while the app's process does. */
    var webServer: LocalMediaServer? = null
        private set

    /**
     * An in-progress status uses the "N of M" progress wording. A status where items completed and
     * none are running or queued uses the completed-count wording. Any other status shows the raw
     * status string. Example: in progress with 1 completed, 1 running and 2 queued gives "2 of 4".
     */
    private fun getStatusText(context: Context, uiStatus: DownloadUiStatus): String {
        return when {
            uiStatus.downloadState.state === DownloadState.IN_PROGRESS && uiStatus.numberOfInProgress >= 0 && uiStatus.numberOfQueued >= 0 -> {
                getProgressText(uiStatus, context)
            }
            uiStatus.numberOfCompleted > 0 && uiStatus.numberOfInProgress <= 0 && uiStatus.numberOfQueued <= 0 -> {
                getSingleItemStatusText(uiStatus, context)
            }
            else -> {
                uiStatus.status
            }
        }
    }

    private fun showSnackbar(activity: Activity, uiStatus: DownloadUiStatus) {
        downloadUiStatus = uiStatus
        val state = uiStatus.downloadState.state
        // An error while other items are still running leaves things as they are and shows no
        // snackbar for it.
        if (state == DownloadState.ERROR && uiStatus.numberOfInProgress > 0)
            return
        // A duration of -2 is Snackbar's indefinite length, so the snackbar stays until code
        // dismisses it.
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), uiStatus.title, -2)
        (snackbar?.view as? Snackbar.SnackbarLayout)?.let { snackbarLayout ->
            snackbarLayout.findViewById<View>(R.id.snackbar_text).visibility = View.INVISIBLE
            // The stock text view is hidden just above, and the layout is inflated into the
            // snackbar's own layout. The custom views therefore replace the default message.
            val inflater = LayoutInflater.from(activity)
            val inflatedLayout = inflater.inflate(DownloadResources.resourceId, snackbarLayout)

            val statusTextView = inflatedLayout.findViewById<TextView>(AppR.id.dn_snackbar_status)
            statusTextView?.let { it.text = getStatusText(it.context, uiStatus) }

            val titleTextView = inflatedLayout.findViewById<TextView>(AppR.id.dn_snackbar_title).apply {
                // When more than one item is running or queued, the title is blanked because the
                // status line carries the count. A single errored item shows a generic error
                // string instead of its title.
                text = if (uiStatus.numberOfInProgress + uiStatus.numberOfQueued > 1) String.emptyText() else if (uiStatus.downloadState.state !== DownloadState.ERROR) uiStatus.title else activity.getString(AppR.string.dn_snackbar_generic_error)
            }

            val progressBar = inflatedLayout.findViewById<ProgressBar>(AppR.id.dn_snackbar_progress)
            // A negative percentage marks unknown progress and hides the bar. updateProgress makes
            // the bar visible again later.
            if (uiStatus.downloadState.percentageProgress > -1) {
                progressBar.progress = uiStatus.downloadState.percentageProgress
            } else {
                progressBar.makeInvisible()
            }

            // Only when retry is not offered is the retry view hidden and cancel shown. Otherwise
            // the layout's own visibility is kept.
            if (!uiStatus.canRetry) {
                inflatedLayout.findViewById<View>(AppR.id.dn_snackbar_retry).visibility = View.GONE
                inflatedLayout.findViewById<View>(AppR.id.dn_snackbar_cancel).visibility = View.VISIBLE
            }

            // The snackbar is stretched to full width with height following its content. Padding
            // is zeroed so the custom layout reaches the edges.
            val layoutParams = (snackbarLayout.layoutParams as FrameLayout.LayoutParams).apply {
                height = FrameLayout.LayoutParams.WRAP_CONTENT
                width = FrameLayout.LayoutParams.MATCH_PARENT
            }
            snackbarLayout.layoutParams = layoutParams
            snackbarLayout.setPadding(0, 0, 0, 0)
            inflatedLayout.setOnClickListener { view -> onSnackbarClicked(uiStatus, view) }
            snackbar?.show()
        }
    }

    private fun onSnackbarClicked(uiStatus: DownloadUiStatus, view: View) {
        ViewClickInstrumentation.trackClick(view)
        // The status's action receives the title. The snackbar is then dismissed and dropped, so
        // the next status builds a new one.
        uiStatus.action.call(uiStatus.title)
        snackbar?.dismiss()
        snackbar = null
    }

    private fun updateProgress(progress: Int, uiStatus: DownloadUiStatus) {
        // Works on the snackbar on screen through view ids, without inflating again. Every lookup
        // is null-safe, so nothing happens once the snackbar is gone.
        val progressView = snackbar?.view?.findViewById<ProgressBar>(AppR.id.dn_snackbar_progress)
        if (progressView?.visibility != View.VISIBLE) {
            progressView?.visibility = View.VISIBLE
        }
        progressView?.progress = progress
        val statusTextView = snackbar?.view?.findViewById<TextView>(AppR.id.dn_snackbar_status)
        statusTextView?.let { it.text = getStatusText(it.context, uiStatus) }
        val titleTextView = snackbar?.view?.findViewById<TextView>(AppR.id.dn_snackbar_title)
        if (uiStatus.numberOfInProgress + uiStatus.numberOfQueued > 1) {
            titleTextView?.text = String.emptyText()
        } else {
            titleTextView?.text = uiStatus.title
        }
    }


    private fun getProgressText(uiStatus: DownloadUiStatus, context: Context): String {
        // The counted form is used when more than one item is involved. statusMultiAsset is a
        // string resource id, and 0 falls back to plain text. Example: 2 completed, 1 running and
        // 3 queued gives 3 of 6.
        return if (uiStatus.numberOfCompleted > 0 || uiStatus.numberOfQueued > 0 || uiStatus.numberOfInProgress > 1) {
            if (uiStatus.statusMultiAsset != 0) {
                context.resources.getString(
                    uiStatus.statusMultiAsset,
                    uiStatus.numberOfCompleted + uiStatus.numberOfInProgress,
                    uiStatus.numberOfCompleted + uiStatus.numberOfInProgress + uiStatus.numberOfQueued
                )
            } else {
                "${uiStatus.status} ${uiStatus.numberOfCompleted + uiStatus.numberOfInProgress} of ${uiStatus.numberOfCompleted + uiStatus.numberOfInProgress + uiStatus.numberOfQueued}"
            }
        } else {
            uiStatus.status
        }

    }

    private fun getSingleItemStatusText(uiStatus: DownloadUiStatus, context: Context): String =
        if (uiStatus.numberOfCompleted > 1) {
            if (uiStatus.statusMultiAsset != 0) {
                context.resources.getString(
                    uiStatus.statusMultiAsset,
                    uiStatus.numberOfCompleted
                )
            } else {
                "${uiStatus.numberOfCompleted} ${uiStatus.status}"
            }
        } else {
            uiStatus.status
        }

    fun dismissSnackbar() {
        downloadUiStatus = null
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Returns false when no snackbar exists.
     */
    fun isSnackbarShown(): Boolean = snackbar?.view?.isVisible() ?: false

    fun onDownloadStatusChanged(
        activity: Activity, newDownloadUiStatus: DownloadUiStatus
    ) {
        val downloadId = newDownloadUiStatus.downloadState.downloadId
        // A download id of "null_null", in any letter case, is ignored entirely.
        if (downloadId.equals("null_null", ignoreCase = true)) {
            return
        }
        if (snackbar != null) {
            if (snackbar!!.isShown) {
                // With nothing left running or queued and a cancellation arriving, the snackbar is
                // dismissed and the status is still recorded.
                if (newDownloadUiStatus.numberOfInProgress + newDownloadUiStatus.numberOfQueued <= 0 && newDownloadUiStatus.downloadState.state === DownloadState.CANCELLED) {
                    snackbar?.dismiss()
                    snackbar = null
                    downloadUiStatus = newDownloadUiStatus
                    return
                }
                if (downloadUiStatus?.downloadState?.state === DownloadState.IN_PROGRESS && newDownloadUiStatus.downloadState.state === DownloadState.IN_PROGRESS) {
                    val inProgress = newDownloadUiStatus.numberOfInProgress
                    // percentageProgressAverage is divided by the number in progress. For example,
                    // 150 over 3 gives 50, and 0 in progress gives 0.
                    updateProgress(if (inProgress > 0) (newDownloadUiStatus.percentageProgressAverage / inProgress) else 0, newDownloadUiStatus)
                    downloadUiStatus = newDownloadUiStatus
                    return
                }
                val state = newDownloadUiStatus.downloadState.state
                // Other moves into paused, in progress or completed reuse the same snackbar. Here
                // a zero running count passes the value undivided instead of 0.
                if (state === DownloadState.PAUSED || state === DownloadState.IN_PROGRESS || state === DownloadState.COMPLETED) {
                    downloadUiStatus = newDownloadUiStatus
                    val running = newDownloadUiStatus.numberOfInProgress
                    updateProgress(if (running > 0) (newDownloadUiStatus.percentageProgressAverage / running) else newDownloadUiStatus.percentageProgressAverage, newDownloadUiStatus)
                    return
                }
                // Any other state leaves the visible snackbar unchanged.
                return
            }
        }
        // This is reached when no snackbar exists or it is not shown. Ready, cancelled and
        // completed states create nothing.
        val state = newDownloadUiStatus.downloadState.state
        if (state != DownloadState.READY && state != DownloadState.CANCELLED && state != DownloadState.COMPLETED) {
            showSnackbar(activity, newDownloadUiStatus)
        }
    }

    fun startWebServer(
        activity: Activity,
        applicationId: String
    ) {
        // Starts the media server over the app's download storage. On any exception only a debug
        // line is logged, and webServer keeps its previous value.
        try {
            val downloadStorageHelper = StorageHelper.getInstance(activity, applicationId)
            val webServer = LocalMediaServer(activity, downloadStorageHelper)
            webServer.start()
            this.webServer = webServer
        } catch (e: Exception) {
            LogManager.getDefaultLogger().debug("webServer.start failed")
        }
    }
}
