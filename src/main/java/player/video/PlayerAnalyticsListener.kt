/*
 * Collects playback statistics from ExoPlayer analytics callbacks into read-only properties that
 * only the callbacks and reset() change. Audio sink errors are forwarded to the optional plugin.
 * Callers read the properties during playback and call reset() to start a fresh tally.
 */
package player.video

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData

open class PlayerAnalyticsListener(private val valnoraPlugin: ValnoraVideoPlugin?) : AnalyticsListener {

    /**
     * -1 means no dropped-frame report since the last reset, which is distinct from a reported 0.
     */
    var droppedFrames = -1
        private set
    var totalBytesLoaded: Long = 0
        private set
    var bitrateEstimate: Long = 0
        private set
    var loadUri: String? = null
        private set
    var videoMimeType: String? = null
        private set
    var audioMimeType: String? = null
        private set

    fun reset() {
        droppedFrames = -1
        totalBytesLoaded = 0
        bitrateEstimate = 0
        loadUri = null
        videoMimeType = null
        audioMimeType = null
    }

    override fun onAudioSinkError(eventTime: EventTime, audioSinkError: Exception) {
        // With no plugin nothing is sent; with no cause the class name passed is null.
        valnoraPlugin?.fireError(audioSinkError.cause?.javaClass?.name, audioSinkError.message)
    }

    override fun onBandwidthEstimate(
            eventTime: EventTime,
            totalLoadTimeMs: Int,
            totalBytesLoaded: Long,
            bitrateEstimate: Long
    ) {
        // Bytes accumulate over all reports since reset, while only the latest bitrate estimate is
        // kept. For example, reports of 1000 and 500 bytes give a total of 1500.
        this.totalBytesLoaded += totalBytesLoaded
        this.bitrateEstimate = bitrateEstimate
    }

    override fun onDroppedVideoFrames(eventTime: EventTime, droppedFrames: Int, elapsedMs: Long) {
        // The -1 sentinel is treated as 0 on the first report. Reports of 3 and then 2 frames take
        // it from -1 to 3 to 5.
        this.droppedFrames = maxOf(this.droppedFrames, 0) + droppedFrames
    }

    override fun onLoadStarted(
            eventTime: EventTime,
            loadEventInfo: LoadEventInfo,
            mediaLoadData: MediaLoadData
    ) {
        loadUri = loadEventInfo.uri.toString()
    }

    override fun onAudioInputFormatChanged(
            eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        // The audio and video MIME types are independent, and each is overwritten by the latest
        // format of its track type.
        audioMimeType = format.sampleMimeType
    }

    override fun onVideoInputFormatChanged(
            eventTime: EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?
    ) {
        videoMimeType = format.sampleMimeType
    }
}
