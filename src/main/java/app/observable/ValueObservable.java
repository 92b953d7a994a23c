/*
 * An Observable that, on each subscription, first runs the prepareEmit hook with the observer and
 * then sends that observer one value from produceValue.
 */
package app.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class ValueObservable<T> extends Observable<T> {
    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        prepareEmit(observer);
        observer.onNext(produceValue());
    }

    protected abstract T produceValue();

    protected abstract void prepareEmit(Observer<? super T> observer);
}
