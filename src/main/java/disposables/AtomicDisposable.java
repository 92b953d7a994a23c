package disposables;

import java.util.concurrent.atomic.AtomicReference;

import reactive.Disposable;

/**
 * An atomic updatable container for a disposable object.
 *
 */
public final class AtomicDisposable extends AtomicReference<Disposable> implements Disposable {

    public AtomicDisposable() {
        super();
    }

    public AtomicDisposable(Disposable initialValue) {
        // lazySet gives an ordered write without a full barrier when the initial value is stored.
        lazySet(initialValue);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        // Disposed state comes from the held value, not from a separate flag.
        return DisposableHelper.isDisposed(get());
    }

    /**
     * Atomically replaces the contained {@link Disposable} with the given disposable.
     * @param value the new {@link Disposable} to set
     */
    public boolean replaceDisposable(Disposable value) {
        return DisposableHelper.replace(this, value);
    }

    /**
     * Atomically sets the contained {@link Disposable} to the given disposable.
     * @param value the new {@link Disposable} to set
     */
    public boolean setDisposable(Disposable value) {
        return DisposableHelper.set(this, value);
    }
}
