package app.rx.functions;

/**
 * One-argument function whose apply may throw a checked Exception.
 */
public interface ThrowingFunction<T, R> {
	R apply(T t) throws Exception;
}
