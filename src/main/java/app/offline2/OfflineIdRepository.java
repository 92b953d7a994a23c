/*
 * Reads and writes offline item records on a four-thread pool and reports results through
 * ResultCallback. Each public call wraps a private query or insert in a CallbackTask, so callbacks
 * run on a pool thread, and results from separate calls may arrive in any order. If a task throws,
 * its callback is never called.
 */
package app.offline2;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import database.OfflineDbHelper;
import dao.BaseDao;
import dao.OfflineDao;
import entities.OfflineItem;

public class OfflineIdRepository {
    private final BaseDao<OfflineItem> offlineDao;
    private final SQLiteOpenHelper dbHelper;
    private final Executor executor;

    public OfflineIdRepository(Context context) {
        dbHelper = new OfflineDbHelper(context);
        offlineDao = new OfflineDao(dbHelper);
        executor = Executors.newFixedThreadPool(4);
    }

    private Integer fetchOfflineId() throws Exception {
        // Ordering by offline_id descending with a limit of "1" returns the row with the highest
        // id. An empty table gives null, which becomes -1.
        OfflineItem offlineItem = offlineDao.query(null,
                null, null, null, "offline_id DESC", "1");

        int offlineId = offlineItem == null ? -1 : offlineItem.getOfflineId();
        return offlineId;
    }

    private Long insert(OfflineItem offlineItem) throws Exception {
        return offlineDao.insert(offlineItem);
    }

    public void fetchMaxOfflineId(ResultCallback<Integer> resultCallback) {
        if (dbHelper != null) {
            executor.execute(new CallbackTask<>(this::fetchOfflineId, resultCallback));
        }
    }

    public void insertAsync(OfflineItem offlineItem, ResultCallback<Long> resultCallback) {
        insertAsyncWithOptions(offlineItem, resultCallback, null);
    }

    public void insertAsyncWithOptions(OfflineItem offlineItem, ResultCallback<Long> resultCallback, InsertOptions options) {
        if (dbHelper != null) {
            executor.execute(new CallbackTask<>(() -> insert(offlineItem), resultCallback));
        }
    }

    /**
     * Adapts a Callable to a Runnable for the executor and hands the Callable's result to the
     * callback.
     */
    private static class CallbackTask<T> implements Runnable {
        private final Callable<T> callable;
        private final ResultCallback<T> callback;

        public CallbackTask(Callable<T> callable, ResultCallback<T> callback) {
            this.callable = callable;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                T result = callable.call();
                callback.onResult(result);
            } catch (Exception e) {
                // Failures are ignored; the callback is not invoked.
            }
        }
    }
}
