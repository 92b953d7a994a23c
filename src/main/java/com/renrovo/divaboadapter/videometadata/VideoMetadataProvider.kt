/*
 * Builds the video metadata for one video id: it binds the id into the shared string resolver,
 * resolves the configured data path into a feed URL, parses that feed and maps the result into
 * metadata. The playback state's Chromecast mode picks which of the two source priority lists the
 * mapper receives, and is passed on to the mapper too. Every step runs on the IO dispatcher, and
 * any exception from them is logged and turned into a fixed Failure result instead of reaching the
 * caller.
 */
package com.renrovo.divaboadapter.videometadata

import android.util.Log
import com.renrovo.divaboadapter.settings.model.VideoPlatformAttributes
import com.renrovo.divacorelib.models.PlaybackState
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.StringResolver
import metadata.VideoMetadataResult
import metadata.VideoMetadataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.Serializable
import feedparser.FeedPublisherParser

internal class VideoMetadataProvider(
    private val videoDataPath: String,
    private val defaultSourcePriorityList: List<VideoPlatformAttributes>,
    private val chromecastSourcePriorityList: List<VideoPlatformAttributes>,
    private val stringResolver: StringResolver
) : VideoMetadataSource, Serializable {

    override suspend fun requestVideoMetadata(
        videoId: String,
        clean: VideoMetadataClean?,
        playbackState: PlaybackState?
    ): VideoMetadataResult =
        try {

            // Resolution, parsing and mapping all run on the IO dispatcher, and the block's last
            // expression, the mapped metadata, becomes baseMetadata.
            val baseMetadata = withContext(Dispatchers.IO) {
                val variableName = "v.id"
                // Any earlier value of the variable is cleared before this call's id is set, and
                // the path is resolved only afterwards, all under the resolver's lock so that a
                // concurrent request for another video can't change the id in between.
                val videoDataUrl = synchronized(stringResolver) {
                    stringResolver.removeVariable(variableName)
                    stringResolver.addVariable(
                        variableName,
                        videoId
                    ) // set the passed data in the video id variable
                    stringResolver.resolve(videoDataPath)
                }

                val feedPublisherMetadata = FeedPublisherParser().parse(
                    videoDataUrl
                )
                // A null playback state counts as non-Chromecast mode, so the default priority
                // list is used.
                val isChromecastMode = playbackState?.chromecastMode ?: false
                VideoMetadataMapper(
                    requiredSourcePriorityList = if (isChromecastMode)
                        chromecastSourcePriorityList else
                        defaultSourcePriorityList
                ).toVideoMetadata(
                    feedPublisherMetadata,
                    isChromecastMode
                )
            }

            VideoMetadataResult.Success(baseMetadata)
        } catch (ex: Exception) {
            // Every failure yields the same error code and message, so callers can't tell which
            // step failed; the cause shows only in the log.
            Log.e(TAG, "Error fetching video metadata", ex)
            VideoMetadataResult.Failure(
                "error_code",
                "Video Metadata Error"
            )
        }

    companion object {
        private const val TAG = "VideoMetadataProvider"
    }

}
