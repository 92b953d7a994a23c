/*
 * Keeps ready, seeking, buffering and ended as read-only properties changed only through their
 * setters. No setter checks the others, so any combination can be true at once.
 */
package player.flags

open class PlaybackStateFlags : BooleanStateBase() {

    val isReady: Boolean
        get() = myReady

    val isSeeking: Boolean
        get() = myIsSeeking

    val isBuffering: Boolean
        get() = myIsBuffering

    val isEnded: Boolean
        get() = myIsEnded

    fun setReady(value: Boolean) {
        myReady = value
    }

    fun setSeeking(value: Boolean) {
        myIsSeeking = value
    }

    fun setBuffering(value: Boolean) {
        myIsBuffering = value
    }

    fun setEnded(value: Boolean) {
        myIsEnded = value
    }

    private var myReady: Boolean = false

    private var myIsSeeking: Boolean = false

    private var myIsBuffering: Boolean = false

    private var myIsEnded: Boolean = false

    /**
     * The superclass reset runs first and clears active, and then all four playback flags go back
     * to false, so every PlaybackStateFlags flag is false afterward.
     */
    override fun reset() {
        super.reset()
        setSeeking(false)
        setBuffering(false)
        setEnded(false)
        setReady(false)
    }
}
