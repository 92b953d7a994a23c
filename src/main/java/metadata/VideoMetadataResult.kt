/*
 * A metadata request's outcome: Success carries the metadata, Failure a title and message.
 */
package metadata

import com.renrovo.divacorelib.models.VideoMetadata

/**
 * The answer of a VideoMetadataSource.
 */
sealed class VideoMetadataResult {
    class Success(val videoMetadata: VideoMetadata) : VideoMetadataResult()
    class Failure(val title: String, val message: String) : VideoMetadataResult()
}
