package app.callbacks;

/**
 * A function of one argument.
 */
public interface UnaryFunction<T, R> {
    R call(T t);
}
