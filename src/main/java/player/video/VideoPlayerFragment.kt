package player.video

import android.os.Bundle
import app.analytics.MediaAnalyticsConfiguration
import com.renrovo.divacorelib.models.AssetState
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean

class VideoPlayerFragment : bj.a_2() {

    private var videoAnalyticsQoSFields: MediaAnalyticsConfiguration? = null

    init {
        S1(false)
    }

    // Position i of the list feeds custom dimension i + 1 (up to 20).
    private fun applyClientDimensions(clientDimensions: ArrayList<String>) {
        // Entries past index 19 are ignored, and a shorter list leaves the later setters uncalled.
        for (i in clientDimensions.indices) {
            when (i) {
                0 -> V1(clientDimensions[i])
                1 -> g2(clientDimensions[i])
                2 -> i2(clientDimensions[i])
                3 -> j2(clientDimensions[i])
                4 -> k2(clientDimensions[i])
                5 -> l2(clientDimensions[i])
                6 -> m2(clientDimensions[i])
                7 -> n2(clientDimensions[i])
                8 -> o2(clientDimensions[i])
                9 -> W1(clientDimensions[i])
                10 -> X1(clientDimensions[i])
                11 -> Y1(clientDimensions[i])
                12 -> Z1(clientDimensions[i])
                13 -> a2(clientDimensions[i])
                14 -> b2(clientDimensions[i])
                15 -> c2(clientDimensions[i])
                16 -> d2(clientDimensions[i])
                17 -> e2(clientDimensions[i])
                18 -> f2(clientDimensions[i])
                19 -> h2(clientDimensions[i])
            }
        }
    }

    fun setContentVideoMetadata(videoMetadata: VideoMetadataClean, selectedSource: VideoSourceClean) {
        // Nothing is reported until configureValnoraInfo has supplied the configuration.
        if (videoAnalyticsQoSFields == null) {
            return
        }
        // Client dimensions are applied only when a provider is configured.
        videoAnalyticsQoSFields!!.clientDimensionsProvider?.let { provider ->
            applyClientDimensions(provider(videoMetadata))
        }
        setTitleAndId(videoMetadata)
        val format = selectedSource.format
        // Matching ignores case and runs in order, so a format containing both "hls" and "dash"
        // reports HLS; "application/dash+xml" gives DASH.
        val streamFormat: String = when {
            format.contains("hls", true) -> {
                "HLS"
            }
            format.contains("dash", true) -> {
                "DASH"
            }
            format.contains("iis", true) -> {
                "IIS"
            }
            else -> {
                "UNKNOWN"
            }
        }
        u2(streamFormat)
        t2(selectedSource.uri)
        // Only the live asset state counts as live; the raw state is reported separately below.
        r2(videoMetadata.assetState == AssetState.live)
        w2(videoMetadata.assetState.toString())
        // Each provided tag is copied into the Bundle as a string keyed by its name.
        val contentTags = Bundle()
        for ((key, value) in videoAnalyticsQoSFields!!.tagsProvider(videoMetadata)) {
            contentTags.putString(key, value)
        }
        s2(contentTags)
    }

    private fun setTitleAndId(videoMetadata: VideoMetadataClean) {
        v2(videoMetadata.title)
        q2(videoMetadata.videoId)
    }

    fun configureValnoraInfo(configuration: MediaAnalyticsConfiguration) {
        // Stored first so later setContentVideoMetadata calls can use its providers.
        this.videoAnalyticsQoSFields = configuration
        P1(configuration.customerKey)
        U1(configuration.cdnName)
        x2(configuration.viewerId)
        Q1(configuration.playerName)
        R1(configuration.divaVersion)
    }
}
