package reflect

/**
 * Represents a property with one receiver.
 *
 * @param V the type of the value of this property.
 */
interface Property<T, out V> : ReadableProperty<T, V>, ValueCallable<V>
