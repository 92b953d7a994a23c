/*
 * Two-argument function whose apply may throw a checked Exception.
 */
package app.rx.functions;

public interface ThrowingBiFunction<T, U, R> {
	R apply(T t, U u) throws Exception;
}
