/*
 * Holds the values a cast receiver is given to play one video: stream location, audio and caption
 * choices, DRM license data, progress bar color and on-screen messages. empty() builds an instance
 * with default values. generate() starts from that instance and overwrites only the id, metadata,
 * DRM, credentials, color and message fields from the video, settings, dictionary and DRM inputs.
 * Most fields are var so that this step-by-step filling works. A private helper turns a
 * semicolon-separated tag string into a map.
 */
package com.renrovo.divamobilelib.services

import app.clean.cleanVideoMetadata
import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.models.DRMData
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.models.VideoMetadata
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceDrmHeader
import com.renrovo.divamobilelib.DivaEngine
import diva.error.NetworkError

data class ChromecastMetadata(
    // pointer to video
    var url: String,
    var format: String,
    var type: String,

    var time: Long,

    // audio tracks settings
    var audioTrackSelection: String,
    var audioSelectionMethod: String,

    // cc tracks settings
    var ccTrackSelection: String,
    var closedCaptionSelectionMethod: String,

    // if media analytics should be enabled
    var mediaAnalyticsEnabled: Boolean,

    var videoId: String,

    // DRM license url
    var licenseUrl: String,

    // DRM license headers
    var headers: List<VideoSourceDrmHeader>,

    // token needed for the license
    var authToken: String,

    // progress bar color (hex format)
    var color: String,

    var useCredentials: Boolean,

    var videoErrorMessage: String,

    var liveNowMessage: String,

    var goLiveMessage: String,

    val subtitle: String?,

    val contentType : String,

    // set to true if receiver debug is enabled
    val receiverDebug: Boolean,

    var videoMetadata: VideoMetadataClean
)
{
    companion object {
        /**
         * receiverDebug is read from DivaEngine each time this runs. subtitle, contentType and
         * receiverDebug are val, so the defaults set here stay fixed for any instance built
         * through generate().
         */
        fun empty(): ChromecastMetadata {
            val metadata = ChromecastMetadata(
                url = "",
                format = "",
                type = "",

                time = 0,

                audioTrackSelection = "",
                audioSelectionMethod = "",

                ccTrackSelection = "",
                closedCaptionSelectionMethod = "",

                mediaAnalyticsEnabled = false,

                videoId = "",

                licenseUrl = "",

                headers = listOf(),

                authToken = "",

                color = "#ff0000",

                useCredentials = false,

                videoErrorMessage = "This video is not working or not available in your region",

                liveNowMessage = "LIVE NOW",

                goLiveMessage = "GO LIVE",

                subtitle = null,

                contentType = "video/mp4",

                receiverDebug = DivaEngine.isReceiverDebugEnabled(),

                // placeholder metadata with an empty id
                videoMetadata = VideoMetadata(videoId = "").cleanVideoMetadata()
            )

            return metadata
        }

        fun generate(videoMetadata: VideoMetadataClean, settings: SettingClean, dictionary: DictionaryClean, drmData: DRMData): ChromecastMetadata {
            // Fields not assigned below keep the defaults from empty(), for example url "", time
            // 0, contentType "video/mp4" and mediaAnalyticsEnabled false.
            val metadata = ChromecastMetadata.empty()

            metadata.videoId = videoMetadata.videoId
            metadata.videoMetadata = videoMetadata

            metadata.licenseUrl = drmData.licenseUrl
            // Each key/value entry of the DRM data becomes one VideoSourceDrmHeader, in the same
            // order.
            metadata.headers = drmData.headers.map { (key, value) -> VideoSourceDrmHeader(key, value) }
            metadata.authToken = drmData.token
            metadata.useCredentials = settings.videoCast.useCredentials
            metadata.color = settings.colours.chromecastProgressBarBg

            // The text of a freshly created video error is used as the dictionary key, so this
            // message follows whatever that error reports.
            metadata.videoErrorMessage = dictionary.getMessageOrPlaceholder(NetworkError.createVideoError().message)
            metadata.liveNowMessage = dictionary.getMessageOrPlaceholder("diva_live")
            metadata.goLiveMessage = dictionary.getMessageOrPlaceholder("diva_go_live")

            return metadata
        }

        /**
         * Entries with a null resolved value are dropped, and toMap keeps the last value when a
         * key repeats.
         */
        private fun parseCustomTags(tags: String, service: StringResolverService): Map<String, String> {
            return tags
                    .split(";")
                    .filter { it.isNotEmpty() }
                    .mapNotNull {
                        // For "a=b=c" the key is "a" and the value comes from "c". A piece with no
                        // "=" uses its whole text for both key and value.
                        val kv = it.split("=")
                        val k = kv.firstOrNull() ?: return@mapNotNull null
                        val v = service.resolve(kv.last()) ?: return@mapNotNull null
                        k to v
                    }
                    .toMap()
        }
    }
}
