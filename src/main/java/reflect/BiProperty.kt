package reflect

/**
 * Represents a property with two receivers.
 *
 * @param D the type of the first receiver.
 * @param E the type of the second receiver.
 * @param V the type of the value of this property.
 */
interface BiProperty<D, E, out V> : ValueCallable<V>, (D, E) -> V {

    /**
     * The getter of this property.
     */
    fun accessor(): Accessor<D, E, V>

    interface Accessor<D, E, out V> : FunctionLike<V>, (D, E) -> V

    /**
     * Returns the property value for receivers d and e, in that order.
     */
    operator fun get(d: D, e: E): V
}
