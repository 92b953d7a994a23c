package app.download.di

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.util.MimeTypes

/**
 * Chooses the tracks a download keeps: the highest video bitrate when the preference asks for high
 * quality, the lowest otherwise, and the audio, each only when selected.
 */
class DownloadTrackSelector private constructor(
    private val highQuality: Boolean,
    private val selectVideo: Boolean,
    private val selectAudio: Boolean
) {

    class Builder {
        private var highQuality = false
        private var selectVideo = false
        private var selectAudio = false

        fun setTrackPreferences(highQuality: Boolean) = apply { this.highQuality = highQuality }

        fun setSelectVideo(selectVideo: Boolean) = apply { this.selectVideo = selectVideo }

        fun setSelectAudio(selectAudio: Boolean) = apply { this.selectAudio = selectAudio }

        fun build() = DownloadTrackSelector(highQuality, selectVideo, selectAudio)
    }

    /**
     * Replaces the helper's selections in every period; true when a video track is selected.
     */
    fun selectTracks(helper: DownloadHelper): Boolean {
        val parameters = DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT.buildUpon()
            .setForceHighestSupportedBitrate(highQuality)
            .setForceLowestBitrate(!highQuality)
            .setTrackTypeDisabled(C.TRACK_TYPE_VIDEO, !selectVideo)
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !selectAudio)
            .build()
        var videoSelected = false
        for (period in 0 until helper.periodCount) {
            helper.clearTrackSelections(period)
            helper.addTrackSelection(period, parameters)
            for (renderer in 0 until helper.getMappedTrackInfo(period).rendererCount) {
                if (helper.getTrackSelections(period, renderer).any { MimeTypes.isVideo(it.selectedFormat.sampleMimeType) }) {
                    videoSelected = true
                }
            }
        }
        return videoSelected
    }
}
