/*
 * One observer class serves all four RxJava consumer types. It stores its upstream Disposable in
 * itself, as an AtomicReference, so dispose and isDisposed work both before and after the stream
 * ends. Values are ignored, and success, completion and error each mark the reference as DISPOSED.
 * Only errors reach the handler. The no-argument create sends errors to the default logger.
 */
package app.timing;

import java.util.concurrent.atomic.AtomicReference;

import axis.log.LogManager;

import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Observers for streams whose values the caller does not need: subscribeWith one of these and keep
 * the Disposable. An error goes to the given handler, or to the log.
 */
public final class ErrorConsumerFactory {

    private ErrorConsumerFactory() {
    }

    public static <T> ErrorObserver<T> create() {
        return create(error -> LogManager.getDefaultLogger().error(error.getMessage(), error));
    }

    public static <T> ErrorObserver<T> create(Consumer<Throwable> onError) {
        return new ErrorObserver<>(onError);
    }

    public static final class ErrorObserver<T> extends AtomicReference<Disposable>
            implements Observer<T>, SingleObserver<T>, MaybeObserver<T>, CompletableObserver, Disposable {
        private final Consumer<Throwable> onError;

        ErrorObserver(Consumer<Throwable> onError) {
            this.onError = onError;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce keeps only the first Disposable and disposes any later one at once, so
            // dispose reaches the first upstream.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onNext(T t) {
        }

        @Override
        public void onSuccess(T t) {
            // lazySet marks the observer finished without disposing the upstream, which has
            // already ended; isDisposed then returns true.
            lazySet(DisposableHelper.DISPOSED);
        }

        @Override
        public void onComplete() {
            lazySet(DisposableHelper.DISPOSED);
        }

        @Override
        public void onError(Throwable e) {
            lazySet(DisposableHelper.DISPOSED);
            // An exception thrown by the handler must not escape into the stream, so it is logged
            // instead, and the original error is not logged again.
            try {
                onError.accept(e);
            } catch (Exception handlerError) {
                LogManager.getDefaultLogger().error(handlerError.getMessage(), handlerError);
            }
        }

        @Override
        public void dispose() {
            // Swaps in DISPOSED and disposes whatever upstream was stored; a second call finds
            // DISPOSED and does nothing.
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return get() == DisposableHelper.DISPOSED;
        }
    }
}
