package reflect

/**
 * Adds no members; groups callables that yield a value of type V.
 */
interface ValueCallable<out V> : Callable<V>
