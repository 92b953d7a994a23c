/*
 * Redeclares apply while extending RxJava's Function, so it fits Rx operators.
 */
package app.rx.functions;

public interface ThrowingFunction<T, R> extends io.reactivex.functions.Function<T, R> {
	R apply(T t) throws Exception;
}
