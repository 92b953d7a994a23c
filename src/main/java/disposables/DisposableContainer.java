package disposables;

import reactive.Disposable;

/**
 * Classes allowing addition and removal of disposable resources.
 */
public interface DisposableContainer {
    /**
     * Removes a {@link Disposable} from this container (if not marked for disposal already) and disposes
     * it.
     *
     * @param item the item to dispose and remove
     * @return true if the operation succeeded, false if the item was not in the container
     */
    boolean removeAndDispose(Disposable item);

    /**
     * Adds a disposable to this container.
     * @param item the disposable to add
     * @return false if the container has been disposed, true otherwise.
     */
    boolean add(Disposable item);

    /**
     * Removes the provided {@link Disposable} without disposing it.
     * @param item The disposable item to remove
     * @return false if the item was not in the container
     */
    boolean remove(Disposable item);
}
