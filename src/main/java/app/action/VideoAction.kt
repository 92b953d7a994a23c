package app.action

import com.renrovo.divacorelib.models.VideoMetadataClean

/**
 * Action identifier paired with the metadata of a video
 * @param actionId ID for this action
 * @param videoMetadata Information about the video
 */
class VideoAction(val actionId : String, val videoMetadata: VideoMetadataClean)
