/*
 * Three-argument function whose apply may throw a checked Exception.
 */
package app.rx.functions;

public interface ThrowingTriFunction<T, U, V, R> {
	R apply(T t, U u, V v) throws Exception;
}
