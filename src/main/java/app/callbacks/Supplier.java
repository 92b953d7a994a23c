package app.callbacks;

/**
 * Gives a value on each call.
 */
public interface Supplier<T> {
    T call();
}
