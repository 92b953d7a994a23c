package app.callbacks;

/**
 * A callback that takes three arguments.
 */
public interface TriAction<T, U, V> {
    void call(T t, U u, V v);
}
