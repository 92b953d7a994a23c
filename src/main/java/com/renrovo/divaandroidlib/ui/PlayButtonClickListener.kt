/*
 * Click handler that records a watch-again click with the engine's analytics service and then asks
 * the engine to replay the video.
 */
package com.renrovo.divaandroidlib.ui

import android.view.View
import com.renrovo.divaandroidlib.DivaEngine

internal class PlayButtonClickListener(private val divaEngine: DivaEngine): View.OnClickListener {
    override fun onClick(view: View?) {
        divaEngine.analyticsService.trackWatchAgainClick()
        divaEngine.replay()
    }
}
