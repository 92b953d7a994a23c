package com.renrovo.divamobilelib.services

import com.renrovo.divacorelib.pushengine.PlayByPlayBodyAlert

/**
 * Each subtype fixes the deeplink and ad-phase flags for its kind of switch; only External takes
 * both from the caller.
 */
internal sealed class VideoSwitchType {
    abstract val performDeeplink: Boolean
    abstract val performAdPhase: Boolean
    abstract val videoId: String

    /**
     * Initial video (it's only the moment where Divaplayer has to start)
     */
    class Initial : VideoSwitchType() {
        /**
         * Initial carries no video id, so this is always the empty string.
         */
        override val videoId: String = ""
        override val performDeeplink: Boolean = true
        override val performAdPhase: Boolean = true
    }

    /**
     * External video: it's an user selected video from a external action. It could start deeplink.
     */
    data class External(override val videoId: String,
                        override val performDeeplink: Boolean,
                        override val performAdPhase: Boolean) : VideoSwitchType()

    /**
     * Multistream: it the user select another video from holders bar
     */
    data class Multistream(override val videoId: String) : VideoSwitchType() {
        /**
         * Switching stream from the holders bar runs the deeplink but never the ad phase.
         */
        override val performDeeplink: Boolean = true
        override val performAdPhase: Boolean = false
    }

    /**
     * Video list: when the user select video from Video List page
     */
    data class VideoList(override val videoId: String) : VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
    }

    /**
     * End of play: the natural consecution to play from end of play
     */
    data class EndOfPlay(override val videoId: String) : VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
    }

    /**
     * Alert: playing video because of alert
     */
    data class Alert(val alert: PlayByPlayBodyAlert) : VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
        /**
         * A getter, not a stored value: the id is read from the alert on each access.
         */
        override val videoId: String
            get() = alert.videoId
    }

    /**
     * Alert-back: playing video because of alert back
     */
    data class AlertBack(val alert: PlayByPlayBodyAlert) : VideoSwitchType() {
        override val performDeeplink: Boolean = false
        override val performAdPhase: Boolean = true
        override val videoId: String
            get() = alert.videoId
    }
}
