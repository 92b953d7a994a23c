/*
 * Runs tasks on two shared static executors: a scheduled pool, also used for futures, and a
 * single-thread executor that runs tasks one at a time in submission order. Each execute path
 * wraps the task so that a throwing task or a rejected submission reaches an error callback
 * instead of propagating, and the logged variants supply a callback that writes to Logger.
 * Executors are fetched under the class lock and rebuilt on demand after shutdownExecutors clears
 * them.
 */
package telemetry;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.conviva.apptracker.Logger;

public class ExecutorManager {
    /**
     * Read only when a scheduled pool is built, so a new size takes effect only after a shutdown
     * and the next getExecutor call.
     */
    private static int poolSize = 2;
    private static ExecutorService scheduledExecutor = Executors.newScheduledThreadPool(poolSize, new NamedThreadFactory("ConvivaScheduledThreadPoolExecutor-"));
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ConvivaSingleThreadExecutor-"));

    /**
     * A submission failure such as a rejected execution reaches the callback synchronously on the
     * caller's thread, while a failure inside the task reaches it later on a pool thread.
     */
    public static void executeWithErrorCallback(
            String source,
            Runnable task,
            ErrorCallback errorCallback
    ) {
        Executor executor = getExecutor(source);
        try {
            executor.execute(() -> runSafely(task, errorCallback));
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }
    public static void execute(String type, Runnable task) {
        executeLogged(false, type, task);
    }

    public static void executeLogged(boolean debugOnly, String type, Runnable task) {
        // A null type becomes a fixed label, so both the log tag and the type captured by the
        // callback are never null.
        String safeType = type != null ? type : "Source not provided";

        executeWithErrorCallback(
                safeType,
                task,
                (Throwable e) -> logError(debugOnly, safeType, e)
        );
    }
    /**
     * Same contract as executeWithErrorCallback, but on the single-thread executor, so tasks never
     * overlap.
     */
    public static void executeSingleWithErrorCallback(
            String type,
            Runnable task,
            ErrorCallback errorCallback
    ) {
        Executor executor = getSingleExecutor(type);
        try {
            executor.execute(() -> runSingleSafely(task, errorCallback));
        } catch (Exception e) {
            if (errorCallback != null) {
                errorCallback.onError(e);
            }
        }
    }
    public static void executeSingle(String type, Runnable task) {
        executeSingleLogged(false, type, task);
    }
    public static void executeSingleLogged(boolean debugOnly, String type, Runnable task) {
        String safeType = type != null ? type : "Source not provided";

        executeSingleWithErrorCallback(
                safeType,
                task,
                (Throwable e) -> logSingleError(debugOnly, safeType, e)
        );
    }
    /**
     * Returns null if the executor reports it is shut down, so callers must handle a null Future.
     * The callable is not wrapped, so its exceptions surface through Future.get rather than
     * through any callback.
     */
    public static Future<?> submitFuture(Callable<?> callable) {
        ExecutorService executor = getExecutor("futureCallable");

        if(executor != null){
            Logger.debug("Executor", "futureCallable executor.isShutdown()="+ executor.isShutdown());

            if(executor.isShutdown()){
                return null;
            }
            return executor.submit(callable);
        }
        return null;
    }

    /**
     * The type argument is used only in the log line. Holding the class lock keeps this
     * check-and-create from racing with shutdownExecutors.
     */
    private static synchronized ExecutorService getExecutor(String type){

        Logger.verbose("Executor", "getExecutor : executor :: "+type+" : "+scheduledExecutor);

        // Recreated lazily after a shutdown
        if(scheduledExecutor == null){
            scheduledExecutor = Executors.newScheduledThreadPool(poolSize, new NamedThreadFactory("ConvivaScheduledThreadPoolExecutor-"));
        }

        return scheduledExecutor;
    }
    private static synchronized ExecutorService getSingleExecutor(String type){

        Logger.verbose("Executor", "getExecutor : singleThreadExecutor :: "+type+" : "+singleExecutor);

        // Recreated lazily after a shutdown
        if(singleExecutor == null){
            singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ConvivaSingleThreadExecutor-"));
        }

        return singleExecutor;
    }

    private static void logError(
            boolean debugOnly,
            String type,
            Throwable throwable
    ) {
        // Falls back to a fixed text when the throwable or its message is null, so the logger
        // always receives a message.
        String message =
                (throwable != null && throwable.getLocalizedMessage() != null)
                        ? throwable.getLocalizedMessage()
                        : "No message provided.";

        // debugOnly sends the failure to the debug error log instead of the regular error log.
        if (debugOnly) {
            Logger.debugError(type, message, throwable);
        } else {
            Logger.error(type, message, throwable);
        }
    }
    private static void runSafely(
            Runnable task,
            ErrorCallback errorCallback
    ) {
        // A null task is skipped without calling the callback.
        if (task == null) {
            return;
        }

        // Catching Throwable rather than Exception also reports errors, and keeps them from
        // escaping onto the pool thread.
        try {
            task.run();
        } catch (Throwable t) {
            if (errorCallback != null) {
                errorCallback.onError(t);
            }
        }
    }
    private static void runSingleSafely(
            Runnable task,
            ErrorCallback errorCallback
    ) {
        if (task == null) {
            return;
        }

        try {
            task.run();
        } catch (Throwable t) {
            if (errorCallback != null) {
                errorCallback.onError(t);
            }
        }
    }
    /**
     * Same message fallback and log routing as logError.
     */
    private static void logSingleError(
            boolean debugOnly,
            String type,
            Throwable throwable
    ) {
        String message =
                (throwable != null && throwable.getLocalizedMessage() != null)
                        ? throwable.getLocalizedMessage()
                        : "No message provided.";

        if (debugOnly) {
            Logger.debugError(type, message, throwable);
        } else {
            Logger.error(type, message, throwable);
        }
    }
    public static void setPoolSize(int newSize) {
        // Sizes below 2 are ignored and the current value is kept; for example, setPoolSize(1)
        // after setPoolSize(4) leaves 4.
        if (newSize < 2) {
            return;
        }
        poolSize = newSize;
    }
    /**
     * Returns the executors it shut down: the single-thread one at index 0 and the scheduled one
     * at index 1. An entry stays null when that executor was already null or shut down. shutdown
     * lets queued tasks finish but refuses new ones, so callers can await termination on the
     * returned instances.
     */
    public static synchronized ExecutorService[] shutdownExecutors() {
        ExecutorService[] shutdownResults = new ExecutorService[2];

        if(singleExecutor != null){
            Logger.debug("Executor", "shutdown singleThreadExecutor.isShutdown()="+ singleExecutor.isShutdown());
        }

        if (singleExecutor != null && !singleExecutor.isShutdown()) {
            singleExecutor.shutdown();
            shutdownResults[0] = singleExecutor;
            // Clearing the field makes the next getSingleExecutor call build a fresh executor.
            singleExecutor = null;
        }

        if(scheduledExecutor != null){
            Logger.debug("Executor", "shutdown executor.isShutdown()="+ scheduledExecutor.isShutdown());
        }

        if (scheduledExecutor != null && !scheduledExecutor.isShutdown()) {
            scheduledExecutor.shutdown();
            shutdownResults[1] = scheduledExecutor;
            scheduledExecutor = null;
        }

        return shutdownResults;
    }

    /**
     * Receives both submission failures and throwables raised by the task itself.
     */
    @FunctionalInterface
    public interface ErrorCallback {
        void onError(Throwable throwable);
    }

}
