/*
 * Adds loaded and looping flags to the playback flags.
 */
package player.flags

open class ExtendedStateFlags : PlaybackStateFlags() {

    val isLoaded: Boolean
        get() = myIsLoaded

    val isLooping: Boolean
        get() = myIsLooping

    fun setLoaded(value: Boolean) {
        myIsLoaded = value
    }

    fun setLooping(value: Boolean) {
        myIsLooping = value
    }

    private var myIsLooping: Boolean = false

    private var myIsLoaded: Boolean = false

    /**
     * Clears the inherited flags and looping, but leaves isLoaded as it was.
     */
    override fun reset() {
        super.reset()
        setLooping(false)
    }
}
