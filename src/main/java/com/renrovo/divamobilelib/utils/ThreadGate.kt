/*
 * Lets one thread block until another thread calls release or the timeout passes. A release while
 * no thread is waiting does nothing and is not remembered. Any exception while waiting, including
 * interruption, is swallowed by await and awaitTimeout.
 */
package com.renrovo.divamobilelib.utils

class ThreadGate {
    private val lock = Object()
    private var waiting: Boolean = false

    /**
     * Returns at once if a wait is already in progress, so only one thread waits at a time. A
     * timeout of 0 waits with no time limit.
     */
    private fun waitLocked(timeout: Int) {
        if (waiting) return
        synchronized(lock) {
            waiting = true
            try {
                if (timeout == 0) lock.wait() else lock.wait(timeout.toLong())
            } finally {
                // Cleared in finally, so a timeout or interruption still allows the next wait.
                waiting = false
            }
        }
    }

    fun release() {
        if (!waiting) return
        synchronized(lock) {
            waiting = false
            lock.notify()
        }
    }

    fun await() {
        try {
            waitLocked(0)
        } catch (e: Exception) {}
    }

    fun awaitTimeout(timeout: Int) {
        try {
            waitLocked(timeout)
        } catch (e: Exception) {}
    }

}
