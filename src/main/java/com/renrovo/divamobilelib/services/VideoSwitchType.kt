package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.pushengine.PlayByPlay

/**
 * Why the player switches to another video, with what it switches to.
 */
sealed class VideoSwitchType {
    class Initial : VideoSwitchType()
    class Alert(val alert: PlayByPlay?) : VideoSwitchType()
    class AlertBack(val alert: PlayByPlay?) : VideoSwitchType()
    class Multistream(val videoId: String) : VideoSwitchType()
    class VideoList(val videoId: String) : VideoSwitchType()

    /** An alert switch goes through the alert's deep link. */
    val performDeeplink: Boolean get() = this is Alert || this is AlertBack
}
