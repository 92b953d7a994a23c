package player.flags

/**
 * active starts false and reset returns it to false.
 */
open class BooleanStateBase {
    var active: Boolean = false
        set(value) {
            field = value
        }

    /** Restores the flag to its idle state. */
    open fun reset() {
        active = false
    }
}
