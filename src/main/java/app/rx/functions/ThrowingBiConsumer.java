/*
 * Two-argument consumer whose accept may throw a checked Exception.
 */
package app.rx.functions;

public interface ThrowingBiConsumer<T, U> {
	void accept(T t, U u) throws Exception;
}
