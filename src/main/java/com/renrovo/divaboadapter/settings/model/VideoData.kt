/*
 * Video data settings: a path, a polling interval and the platform source lists.
 */
package com.renrovo.divaboadapter.settings.model

data class VideoData(
        val videoDataPath : String,
        val videoDataPollingInterval : Long,
        val videoPlatformsPriority: VideoPlatformsPriority
)
