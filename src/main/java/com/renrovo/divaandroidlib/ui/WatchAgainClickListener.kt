/*
 * Click handler that tracks a watch-again click in analytics and then asks the engine to replay
 * the video.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divaandroidlib.DivaEngine

internal class WatchAgainClickListener(private val divaEngine: DivaEngine) : View.OnClickListener {
    override fun onClick(view: View?) {
        divaEngine.analyticsService.trackWatchAgainClick()
        divaEngine.replay()
    }
}
