/*
 * Runs suspend blocks at once on the calling thread instead of dispatching their first step.
 * startUndispatchedOrReturn runs a block inside a ScopeCoroutine and returns its value directly.
 * It returns COROUTINE_SUSPENDED when the block suspends or when children still have to finish.
 * The two startCoroutineUndispatched overloads install the completion's thread context around the
 * first run. They then resume the completion with the block's value or exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    // Calling the block in its raw function form runs it up to its first suspension point; a
    // thrown exception becomes CompletedExceptionally so it takes the same completion path as a
    // value.
    val result: Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // COMPLETING_WAITING_CHILDREN means child coroutines are still running, so the caller is told
    // the call suspended and the result arrives later.
    val state = makeCompletingOnce(result)
    return if (state === COMPLETING_WAITING_CHILDREN)
        COROUTINE_SUSPENDED
    else {
        // A failed completion is rethrown directly to the caller instead of being returned as a
        // state object.
        if (state is CompletedExceptionally)
            throw state.cause
        state.unboxState()
    }
}

@PublishedApi
internal fun <T> (suspend () -> T).startCoroutineUndispatched(
    completion: Continuation<T>
) {
    // probeCoroutineCreated lets debug probes wrap the completion, and from here on only
    // actualCompletion is used.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // updateThreadContext installs the context's thread-local elements, and the finally block
        // restores them even when the block throws.
        val ressss = updateThreadContext(context, null)
        try {
            val d = (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
            d
        } finally { restoreThreadContext(context, ressss) }
    } catch (e: Throwable) {
        // The exception goes to the completion, and the function returns without rethrowing.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // When the block suspended, it resumes the completion itself later, so nothing is sent here.
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(value as T))
}

@PublishedApi
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Same context install and restore as in the receiverless overload, with the receiver
        // passed as the block's first argument.
        val ressss = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally { restoreThreadContext(context, ressss) }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resumeWith(Result.success(value as T))
}
