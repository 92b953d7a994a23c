/*
 * Primitive long consumer whose accept may throw a checked Exception.
 */
package app.rx.functions;

public interface ThrowingLongConsumer {
	void accept(long value) throws Exception;
}
