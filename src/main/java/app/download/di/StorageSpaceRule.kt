/*
 * Decides whether a download would leave less than minFreeBytes on the data partition, comparing
 * the free space reported by StatFs with an estimate built from the helper's selected tracks.
 */
package app.download.di

import android.os.Environment
import android.os.StatFs
import axis.log.LogManager
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import java.io.File

open class StorageSpaceRule(private val minFreeBytes: Long) {

    companion object

    private fun isBelowThreshold(estimator: () -> Long): Boolean {
        return try {
            val availableBytes = availableBytes
            // Low when free minus estimate drops below minFreeBytes: 2,000,000,000 free, a
            // 1,500,000,000 estimate and a 600,000,000 minimum leave 500,000,000, which is low;
            // any exception reports not low.
            return availableBytes - estimator() < minFreeBytes
        } catch (e: Exception) {
            LogManager.getDefaultLogger().error(e.message, e)
            false
        }

    }

    /**
     * Open so subclasses can supply another free-space figure.
     */
    open val availableBytes: Long
        get() {
            val path: File = Environment.getDataDirectory()
            val stat = StatFs(path.absolutePath)
            return stat.availableBlocksLong * stat.blockSizeLong
        }

    fun isLowStorage(downloadHelper: com.google.android.exoplayer2.offline.DownloadHelper) = isBelowThreshold(EstimatedSizeFunction(downloadHelper))

    private class EstimatedSizeFunction(private val downloadHelper: com.google.android.exoplayer2.offline.DownloadHelper) : () -> Long {

        override operator fun invoke(): Long =
                downloadHelper.manifest.let { manifest ->
                    var estimate: Long = 0
                    // Only DASH manifests are estimated; other manifests keep an estimate of 0, so
                    // only free space is compared.
                    if (manifest is DashManifest) {
                        for (periodIx in 0 until downloadHelper.periodCount) {
                            val mappedTrackInfo = downloadHelper.getMappedTrackInfo(periodIx)
                            @Suppress("LoopToCallChain")
                            for (groupIx in 0 until mappedTrackInfo.rendererCount) {
                                val groups = downloadHelper.getTrackSelections(periodIx, groupIx)
                                val duration = manifest.getPeriodDurationMs(periodIx) / 1000
                                groups.forEach {
                                    // convert the bitrate to bytes
                                    estimate += (it.selectedFormat.bitrate / 8) * duration
                                }
                            }
                        }
                    }
                    estimate
                }
    }
}
