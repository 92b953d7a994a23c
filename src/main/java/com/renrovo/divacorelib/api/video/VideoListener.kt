/*
 * Single-method listener for metadata changes, usable as a lambda.
 */
package com.renrovo.divacorelib.api.video

import com.renrovo.divacorelib.models.VideoMetadataClean

fun interface VideoListener {
    fun onVideoMetadataChanged(previous: VideoMetadataClean?, current: VideoMetadataClean?)
}
