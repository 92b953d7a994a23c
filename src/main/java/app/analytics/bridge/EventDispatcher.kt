/*
 * Holds one process-wide event listener and forwards events to it. Registering replaces any
 * earlier listener, unregistering clears it, and dispatching calls whichever listener is set at
 * that moment. All three take the same lock, so a dispatch never overlaps a swap of the listener.
 * Exceptions are printed, not thrown.
 */
package app.analytics.bridge

import android.annotation.SuppressLint
import android.content.Context
import java.lang.ref.WeakReference

object EventDispatcher {
    @SuppressLint("StaticFieldLeak")
    private var contextRef: WeakReference<Context>? = null
    // callback
    var callback: EventCallback? = null
    private val lock = Any()

    /**
     * register callback
     */
    fun registerCallback(context: Context, mCallback: EventCallback) {
        try {
            synchronized(lock) {
                //unregister the event
                try {
                    // The lock is taken again inside unregisterCallback; JVM monitors are
                    // re-entrant, so this does not block.
                    unregisterCallback()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //register the new event
                contextRef = WeakReference(context)
                callback = mCallback
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun dispatchEvent(intentAction: String, data: Map<String, Any?>) {
        try {
            synchronized(lock) {
                val calback = callback
                // onEvent runs while the lock is held, so a register or unregister on another
                // thread waits until it returns. With no listener the event is dropped.
                calback?.onEvent(intentAction, data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * unregister callback
     */
    fun unregisterCallback() {
        try {
            synchronized(lock) {
                callback = null
                contextRef = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     * Callback interface for dispatched events
     */
    interface EventCallback {
        /**
         * Called when an event is dispatched
         */
        fun onEvent(intentAction: String, data: Map<String, Any?>)
    }
}
