/*
 * Names where a seek goes: the start, the end, or a given PlaybackTime.
 */
package app.player

sealed class SeekTarget{
    object Beginning : SeekTarget()
    object End : SeekTarget()
    data class SeekToPosition(val position: PlaybackTime) : SeekTarget() {
        override fun toString() = "seek(position=$position)"
    }
}
