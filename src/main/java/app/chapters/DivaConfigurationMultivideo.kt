/*
 * Holds the settings shared by several videos and produces a single-video DivaConfiguration for
 * any one id on demand. Most shared values pass through unchanged to each per-video configuration,
 * while the caller supplies the video id and the bitrate preferences for each call.
 */
package app.chapters

import android.content.Context
import metadata.VideoMetadataSource
import com.renrovo.divacorelib.api.DivaEventListener
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divamobilelib.BitratePreferences

/**
 * dictionary is the only mutable property, so each configuration created afterwards receives
 * whatever dictionary it holds at the moment of that call.
 */
data class DivaConfigurationMultivideo(val context: Context,
                                   val videoIds: List<String>,
                                   val videoMetadataProviderInterface: VideoMetadataSource? = null,
                                   val setting: SettingClean,
                                   var dictionary: DictionaryClean,
                                   val networkError: String,
                                   val params: HashMap<String, String>?,
                                   val preferredAudioTrackName: String = "",
                                   val preferredCCTrackName: String = "",
                                   val bitratePreferences: BitratePreferences?,
                                   val hdrMode: Boolean = false,
                                   val daiImaAdTagParameters: Map<String, String> = emptyMap(),
                                   val divaListener: DivaEventListener?) {

    /**
     * Always uses a relative deep link with no value. Bitrate preferences come from the argument,
     * not from this object's own property, so passing null yields null even when the shared value
     * is set.
     */
    fun createSingleVideoConfiguration(videoId: String, bitratePreferences: BitratePreferences?): DivaConfiguration {
        return DivaConfiguration(
            context = context,
            videoId = videoId,
            videoMetadataProvider = videoMetadataProviderInterface,
            setting = setting,
            dictionary = dictionary,
            networkError = networkError,
            params = params,
            deepLinkType = DeepLinkType.relative,
            deepLinkValue = null,
            preferredAudioTrackName = preferredAudioTrackName,
            preferredCCTrackName = preferredCCTrackName,
            bitratePreferences = bitratePreferences,
            hdrMode = hdrMode,
            daiImaAdTagParameters = daiImaAdTagParameters,
            divaListener = divaListener)
    }
}
