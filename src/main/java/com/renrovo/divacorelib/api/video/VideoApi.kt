/*
 * Keeps a collection of VideoListener and forwards metadata changes to each one; notifyListeners
 * calls no one and empties the collection instead.
 */
package com.renrovo.divacorelib.api.video

import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.utils.ObservableCollection

class VideoApi : ObservableCollection<VideoListener>() {

    fun notifyListeners() {
        items.clear()
    }

    /**
     * Passes both values through unchanged; either may be null.
     */
    fun notifyVideoMetadataChanged(previous: VideoMetadataClean?, current: VideoMetadataClean?) {
        items.forEachItem {
            it.onVideoMetadataChanged(previous, current)
        }
    }
    
}
