package reflect

/**
 * Represents the getter of a property.
 */
interface Getter<out V> : ValueCallable<V>, () -> V {

    /**
     * Returns the value of the property.
     */
    fun get(): V
}
