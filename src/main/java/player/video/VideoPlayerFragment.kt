/*
 * Configures youbora analytics options for a video from an analytics configuration and the video's
 * metadata. configureValnoraInfo must run first: it stores the configuration and sets account,
 * CDN, user and app fields. Until then, setContentVideoMetadata does nothing. Once configured,
 * setContentVideoMetadata sets the client dimensions, title, id, stream protocol, resource, live
 * flag, type and tag metadata.
 */
package player.video

import android.os.Bundle
import youbora.Options
import app.analytics.MediaAnalyticsConfiguration
import com.renrovo.divacorelib.models.AssetState
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean

class VideoPlayerFragment : Options() {

    private var videoAnalyticsQoSFields: MediaAnalyticsConfiguration? = null

    init {
        // Every instance starts with auto start disabled.
        setAutoStart(false)
    }

    // Position i of the list feeds custom dimension i + 1 (up to 20).
    private fun applyClientDimensions(clientDimensions: ArrayList<String>) {
        // Entries from index 20 onward match no branch and are ignored. An empty list leaves every
        // dimension as it was.
        for (i in clientDimensions.indices) {
            when (i) {
                0 -> setContentCustomDimension1(clientDimensions[i])
                1 -> setContentCustomDimension2(clientDimensions[i])
                2 -> setContentCustomDimension3(clientDimensions[i])
                3 -> setContentCustomDimension4(clientDimensions[i])
                4 -> setContentCustomDimension5(clientDimensions[i])
                5 -> setContentCustomDimension6(clientDimensions[i])
                6 -> setContentCustomDimension7(clientDimensions[i])
                7 -> setContentCustomDimension8(clientDimensions[i])
                8 -> setContentCustomDimension9(clientDimensions[i])
                9 -> setContentCustomDimension10(clientDimensions[i])
                10 -> setContentCustomDimension11(clientDimensions[i])
                11 -> setContentCustomDimension12(clientDimensions[i])
                12 -> setContentCustomDimension13(clientDimensions[i])
                13 -> setContentCustomDimension14(clientDimensions[i])
                14 -> setContentCustomDimension15(clientDimensions[i])
                15 -> setContentCustomDimension16(clientDimensions[i])
                16 -> setContentCustomDimension17(clientDimensions[i])
                17 -> setContentCustomDimension18(clientDimensions[i])
                18 -> setContentCustomDimension19(clientDimensions[i])
                19 -> setContentCustomDimension20(clientDimensions[i])
            }
        }
    }

    fun setContentVideoMetadata(videoMetadata: VideoMetadataClean, selectedSource: VideoSourceClean) {
        // Nothing is reported until configureValnoraInfo has supplied the configuration.
        if (videoAnalyticsQoSFields == null) {
            return
        }
        // With no dimensions provider, the dimensions step is skipped and the other fields are
        // still set.
        videoAnalyticsQoSFields!!.clientDimensionsProvider?.let { provider ->
            applyClientDimensions(provider(videoMetadata))
        }
        setTitleAndId(videoMetadata)
        val format = selectedSource.format
        // Matching ignores case and the first hit wins in the order hls, dash, iis. For example,
        // "application/dash+xml" gives "DASH", and a format containing both "hls" and "dash" gives
        // "HLS".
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
        setContentStreamingProtocol(streamFormat)
        setContentResource(selectedSource.uri)
        // The live flag is true only for AssetState.live, while the content type receives the
        // state's string form for every state.
        setContentIsLive(videoMetadata.assetState == AssetState.live)
        setContentType(videoMetadata.assetState.toString())
        val contentTags = Bundle()
        // Each tag is stored as a string in the Bundle, and a repeated key keeps the last value
        // put.
        for ((key, value) in videoAnalyticsQoSFields!!.tagsProvider(videoMetadata)) {
            contentTags.putString(key, value)
        }
        setContentMetadata(contentTags)
    }

    private fun setTitleAndId(videoMetadata: VideoMetadataClean) {
        setContentTitle(videoMetadata.title)
        setContentId(videoMetadata.videoId)
    }

    /**
     * Calling this again replaces the stored configuration and resets the account, CDN, user and
     * app fields.
     */
    fun configureValnoraInfo(configuration: MediaAnalyticsConfiguration) {
        this.videoAnalyticsQoSFields = configuration
        setAccountCode(configuration.customerKey)
        setContentCdn(configuration.cdnName)
        setUsername(configuration.viewerId)
        setAppName(configuration.playerName)
        setAppReleaseVersion(configuration.divaVersion)
    }
}
