/*
 * Receives the result of an asynchronous repository call. OfflineIdRepository calls it on a pool
 * thread, and only when the call succeeds.
 */
package app.offline2;

public interface ResultCallback<T> {
    void onResult(T result);
}
