package app.callbacks;

/**
 * A callback that takes two arguments.
 */
public interface BiAction<T, U> {
    void call(T t, U u);
}
