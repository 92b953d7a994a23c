package disposables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import exceptions.CompositeException;
import exceptions.Exceptions;
import functions.ObjectHelper;
import reactive.Disposable;
import util.ExceptionHelper;

/**
 * A disposable container that can hold onto multiple other {@link Disposable}s and offers
 * add/remove and dispose methods.
 * <p>
 * Once {@link #dispose()} has been called, all attempts of adding a
 * {@link Disposable} will result in an immediate {@link Disposable#dispose()} call,
 * i.e. resources do not pile up in this container. This allows a controlled, thread-safe disposing
 * of bundles of resources.
 *
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Created lazily on the first add and set to null by dispose. Read and written only while
     * holding this object's monitor.
     */
    List<Disposable> resources;

    /**
     * Volatile so the unlocked fast-path checks see a dispose without taking the lock. Each such
     * check is repeated inside the lock.
     */
    volatile boolean disposed;

    public CompositeDisposable() {
    }

    /**
     * Removes a {@link Disposable} from this container (if not marked for disposal already) and disposes
     * it.
     *
     * @param item the item to dispose and remove
     * @return true if the operation succeeded, false if the item was not in the container
     */
    @Override
    public boolean removeAndDispose(Disposable item) {
        // The item is disposed only if this container actually held it. An item that is absent, or
        // left over after the container was disposed, is not touched.
        if (remove(item)) {
            item.dispose();
            return true;
        }
        return false;
    }

    /**
     * Adds a disposable to this container, or disposes it if the container has been disposed.
     * @param item the disposable to add
     * @return false if the container has been disposed, true otherwise.
     */
    @Override
    public boolean add(Disposable item) {
        ObjectHelper.requireNonNull(item, "d is null");
        // Double-checked. The unlocked read skips the lock once disposed, and the re-check inside
        // covers a dispose that ran in between.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> a = resources;
                    if (a == null) {
                        a = new LinkedList<>();
                        resources = a;
                    }
                    a.add(item);
                    return true;
                }
            }
        }
        // Reached only after the container was disposed. The item is disposed at once so it does
        // not pile up.
        item.dispose();
        return false;
    }

    /**
     * Removes the provided {@link Disposable} without disposing it.
     * @param item The disposable item to remove
     * @return false if the item was not in the container
     */
    @Override
    public boolean remove(Disposable item) {
        ObjectHelper.requireNonNull(item, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> a = resources;
            // A null list means nothing has been added since creation.
            if (a != null && a.remove(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disposes all the given {@link Disposable}s, rethrowing any errors once all have been disposed.
     */
    void disposeAll(List<Disposable> resources) {
        if(resources == null) {
            return;
        }

        List<Throwable> errors = null;

        // Every item is disposed even when an earlier one throws. Errors are collected and
        // rethrown only after the loop.
        for (Disposable o : resources) {
            try {
                o.dispose();
            } catch (Throwable ex) {

                Exceptions.b(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }

        if (errors != null) {
            // A single error is rethrown on its own. Two or more are wrapped together in a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.d(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    // -------------------------------------------------------------
    // Base interface implementations
    // -------------------------------------------------------------

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> a;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag is set and the list detached under the lock, so only one caller ever
            // receives the list. The items are disposed after the lock is released.
            disposed = true;
            a = resources;
            resources = null;
        }
        disposeAll(a);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
