/*
 * Holds the fixed settings an analytics receiver needs, plus a callback that turns clean video
 * metadata into custom tags and an optional one that yields content dimensions. The getters below
 * return the same constructor values under other names.
 */
package app.analytics

import kotlin.Function1 as Callback
import com.renrovo.divacorelib.models.VideoMetadataClean

data class MediaAnalyticsConfiguration(
    val divaVersion: String,
    val playerName: String,
    val cdnName: String,
    val viewerID: String,
    val customerKey: String,
    val gatewayUrl: String,
    val customTagGenerator: Callback<VideoMetadataClean, Map<String, String>>,
    val customContentDimensionGenerator: Callback<VideoMetadataClean, ArrayList<String>>? = null
) {
    val customerKeyValue get() = customerKey
    val gatewayUrlValue get() = gatewayUrl
    val viewerId get() = viewerID
    val tagsProvider get() = customTagGenerator
    val clientDimensionsProvider get() = customContentDimensionGenerator
}
