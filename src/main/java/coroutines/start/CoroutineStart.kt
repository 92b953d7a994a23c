/*
 * Starts coroutines through their interceptor and resumes them in a cancellable way, so the first
 * step runs on the dispatcher. If starting throws, the exception is passed to the completion
 * continuation as a failure and then rethrown to the caller. Both startCoroutineCancellable
 * overloads create the coroutine inside runSafely. startCoroutineWithCompletion resumes a
 * continuation that already exists and sends start failures to a separate completion.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

// Reports the failure to the continuation and rethrows it to the caller
private fun Continuation<*>.resumeWithException(e: Throwable) {
    resumeWith(Result.failure(e))
    throw e
}

public fun Continuation<Unit>.startCoroutineWithCompletion(completion: Continuation<*>): Unit =
    try {
        intercepted().resumeCancellableWith(Result.success(Unit)) // start!!!
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }

public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) =
    runSafely(completion) {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    }

public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) =
    runSafely(completion) {
        // onCancellation is passed to resumeCancellableWith together with the start signal.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    }

/**
 * Being inline, this puts the try/catch straight into each caller, so a failure reaches completion
 * before it propagates.
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
