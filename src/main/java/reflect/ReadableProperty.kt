package reflect

/**
 * Represents a property with one receiver.
 *
 * @param T the type of the receiver of this property.
 * @param V the type of the value of this property.
 */
interface ReadableProperty<T, out V> : ValueCallable<V>, (T) -> V {

    /**
     * The getter of this property.
     */
    fun accessor(): Accessor<T, V>

    /**
     * The getter is itself a function of the receiver, so it can be invoked directly.
     */
    interface Accessor<T, out V> : FunctionLike<V>, (T) -> V

    /**
     * Returns the value of the property for the given receiver.
     */
    operator fun get(receiver: T): V
}
