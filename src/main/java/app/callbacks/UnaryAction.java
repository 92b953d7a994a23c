package app.callbacks;

/**
 * A callback that takes one argument.
 */
public interface UnaryAction<T> {
    void call(T t);
}
