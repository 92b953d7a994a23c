package app.xml

/**
 * Interface for XML parsers.
 */
interface Parser<out T> {
    /**
     * Takes no input, so each implementation holds its data from construction. T is covariant, so
     * a Parser of a subtype can stand in for a Parser of its supertype.
     */
    fun parse(): T
}
