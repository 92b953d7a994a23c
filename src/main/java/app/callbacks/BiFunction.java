package app.callbacks;

/**
 * A function of two arguments.
 */
public interface BiFunction<T, U, R> {
    R call(T t, U u);
}
