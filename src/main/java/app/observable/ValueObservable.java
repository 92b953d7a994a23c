package app.observable;

import rx.Observable2;
import rx.Observer;

/**
 * Delivers one value per subscription from produceValue(); no onComplete is signalled here.
 */
public abstract class ValueObservable<T> extends Observable2<T> {
    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        // prepareEmit runs first, so it can prepare the observer before onNext is called.
        prepareEmit(observer);
        observer.onNext(produceValue());
    }

    protected abstract T produceValue();

    protected abstract void prepareEmit(Observer<? super T> observer);
}
