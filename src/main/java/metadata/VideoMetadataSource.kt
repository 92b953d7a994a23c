package metadata

import com.renrovo.divacorelib.models.PlaybackState
import com.renrovo.divacorelib.models.VideoMetadataClean

/**
 * Where the player gets a video's metadata from: given the video id, the metadata it holds now
 * and the playback modes, it answers with new metadata or a failure.
 */
interface VideoMetadataSource {
    suspend fun requestVideoMetadata(videoId: String, clean: VideoMetadataClean?, playbackState: PlaybackState?): VideoMetadataResult
}
