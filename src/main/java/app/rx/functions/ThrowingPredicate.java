/*
 * Predicate whose test may throw a checked Exception instead of wrapping it.
 */
package app.rx.functions;

public interface ThrowingPredicate<T> {
	boolean test(T t) throws Exception;
}
