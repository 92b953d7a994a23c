/*
 * Returns whatever progress the caller last stored in videoProgress to the IMA SDK, and reset puts
 * back the initial VIDEO_TIME_NOT_READY.
 */
package com.renrovo.divamobilelib.services

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class ContentProgressProvider : com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider {
    var videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY

    override fun getContentProgress(): VideoProgressUpdate {
        return videoProgress
    }

    fun reset() {
        videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY
    }
}
