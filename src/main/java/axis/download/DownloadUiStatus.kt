/*
 * Bundles a download's display values: its title, status text, state, a retry flag, an action
 * taking a String, counts of items and an average progress percentage.
 */
package axis.download

import app.callbacks.UnaryAction

/**
 * Because status and statusMultiAsset are vars, changing them after construction also changes
 * equals and hashCode.
 */
data class DownloadUiStatus(val title: String,
                            var status: String,
                            val downloadState: DownloadStatus,
                            val canRetry: Boolean,
                            val action: UnaryAction<String>,
                            val numberOfCompleted: Int,
                            val numberOfInProgress: Int,
                            val numberOfQueued: Int,
                            val percentageProgressAverage: Int,
                            var statusMultiAsset: Int)
