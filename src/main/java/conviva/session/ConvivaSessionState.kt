/*
 * Holds the state of a Conviva analytics session: an optional ConvivaVideoAnalytics handle and
 * four mutable maps for SDK settings, content info, custom tags and player info. configure fills
 * the settings, the player info and the base content info from a MediaAnalyticsConfiguration.
 * updateFromMetadata then replaces the custom tags and rewrites the asset name, live state and
 * stream URL for a chosen video and source. copyFrom makes this session point at another session's
 * handle and maps.
 */
package conviva.session

import app.analytics.MediaAnalyticsConfiguration
import com.conviva.sdk.ConvivaVideoAnalytics
import com.conviva.api.SystemSettings
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import java.util.Locale

class ConvivaSessionState(
        var player: ConvivaVideoAnalytics? = null,
        convivaSettings: MutableMap<String, Any> = mutableMapOf(),
        contentInfo: MutableMap<String, Any> = mutableMapOf(),
        customContentInfo: MutableMap<String, Any> = mutableMapOf(),
        playerInfo: MutableMap<String, Any> = mutableMapOf()
){
    /**
     * The private setters mean that only copyFrom and updateFromMetadata can swap these maps, but
     * callers can still change what the maps contain.
     */
    var convivaSettings = convivaSettings
        private set
    var contentInfo = contentInfo
        private set
    var customContentInfo = customContentInfo
        private set
    var playerInfo = playerInfo
        private set

    /**
     * The maps are assigned by reference, so after this call a change made through either session
     * shows up in both.
     */
    fun copyFrom(session: ConvivaSessionState) {
        this.contentInfo = session.contentInfo
        this.convivaSettings = session.convivaSettings
        this.customContentInfo = session.customContentInfo
        this.playerInfo = session.playerInfo
        this.player = session.player
    }

    fun updateFromMetadata(conf: MediaAnalyticsConfiguration?, videoMetadata: VideoMetadataClean, selectedSource: VideoSourceClean){
        // Drop the previous custom tags from the content info before generating new ones
        customContentInfo.forEach {
            this.contentInfo.remove(it.key)
        }
        customContentInfo.clear()
        // The generator's result is copied into a new mutable map; a null conf, a null generator
        // or a null result gives an empty map.
        customContentInfo = conf?.customTagGenerator?.invoke(videoMetadata)?.toMutableMap() ?: mutableMapOf()
        // Overwrites the plain videoId that configure stored as assetName, for example videoId
        // "42" and title "Match" give "[42] Match"; Locale.ROOT keeps the uppercased isLive value
        // the same on every device locale.
        with(contentInfo) {
            set("Conviva.assetName", "[${videoMetadata.videoId}] ${videoMetadata.title}")
            set("Conviva.isLive", videoMetadata.assetState.value.uppercase(Locale.ROOT))
            set("Conviva.streamUrl", selectedSource.uri)
        }
    }

    fun configure(videoId: String, conf: MediaAnalyticsConfiguration){
        val systemSettings = SystemSettings()
        with(systemSettings) {
            // A non-blank gatewayUrl turns on DEBUG logging, and a blank one gives NONE.
            logLevel = if (conf.gatewayUrl.isNotBlank()) SystemSettings.LogLevel.DEBUG else SystemSettings.LogLevel.NONE
            allowUncaughtExceptions = false
        }
        convivaSettings["logLevel"] = systemSettings.logLevel
        convivaSettings["gatewayUrl"] = conf.gatewayUrl
        with(playerInfo) {
            set("Conviva.frameworkVersion", conf.divaVersion)
            set("Conviva.framework", "Diva")
            set("Conviva.playerName", conf.playerName)
        }
        with(contentInfo) {
            set("Conviva.viewerId", conf.viewerID)
            set("Conviva.defaultResource", conf.cdnName)
            set("Conviva.assetName", videoId)
        }
    }
}
