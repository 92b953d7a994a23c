package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits for completion of the task without blocking a thread.
 *
 * This suspending function is cancellable.
 * If the [Job] of the current coroutine is cancelled or completed while this suspending function is waiting, this function
 * *immediately* resumes with [CancellationException].
 *
 */
suspend fun <T> Task<T>.await(): T {
    return awaitTask(null)
}

/**
 * A task that has already finished resolves without suspending; an exception wins over
 * cancellation.
 */
private suspend fun <T> Task<T>.awaitTask(source: CancellationTokenSource?): T = when {
    isComplete -> {
        val e = exception
        when {
            e != null -> throw e
            isCanceled -> throw CancellationException("Task $this was cancelled normally.")
            else -> result
        }
    }
    else -> suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor, {
            val e = it.exception
            when {
                // A cancelled task cancels the coroutine instead of resuming it.
                e == null -> if (it.isCanceled) cont.cancel() else cont.resume(it.result)
                else -> cont.resumeWithException(e)
            }
        })

        // Cancelling the coroutine cancels the task only when a token source is given.
        if (source != null)  {
            cont.invokeOnCancellation {
                source.cancel()
            }
        }
    }
}
