/*
 * Click handler bound to one recommended item: it tracks a watch-next click in analytics and then
 * asks the engine to play that item's video id.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divaandroidlib.DivaEngine
import models.RecommendationItem

internal class WatchNextClickListener(private val divaEngine: DivaEngine, private val nextVideo: RecommendationItem): View.OnClickListener {
    override fun onClick(view: View?) {
        divaEngine.analyticsService.trackWatchNextClick()
        divaEngine.playVideo(nextVideo.videoId())
    }
}
