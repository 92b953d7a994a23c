/*
 * Runs work on one lazily started background HandlerThread and hands each result back on the main
 * looper. execute posts an OperationRunnable to the background handler, which runs the operation
 * there and then posts a ResultRunnable carrying the result to mainHandler. cancelAll drops
 * pending posts on both handlers, dispose also quits the background looper, and the companion's
 * reset disposes the shared instance and replaces it.
 */
package com.renrovo.divamobilelib.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.renrovo.divamobilelib.events.Disposable

/**
 * Class used to handle background processing.
 */
class BackgroundDispatcher : Disposable {

    val mainHandler: Handler by lazy(MainHandlerProvider)
    /**
     * Reading this first also creates and starts backgroundThread, since the handler is built on
     * that thread's looper.
     */
    val backgroundHandler: Handler by lazy { Handler(backgroundThread.looper) }
    val backgroundThread: HandlerThread by lazy(BackgroundThreadProvider)

    fun <T> execute(operation: () -> T, handler: (T) -> Unit) {
        backgroundHandler.post(OperationRunnable(operation, this, handler))
    }

    fun cancelAll() {
        mainHandler.removeCallbacksAndMessages(null)
        backgroundHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Because the handlers and thread are lazy, disposing a dispatcher that never ran anything
     * still creates and starts the thread before quitting it.
     */
    override fun dispose() {
        cancelAll()
        backgroundHandler.looper?.quit()
        backgroundThread.looper?.quit()
        backgroundThread.quit()
    }

    private object MainHandlerProvider : () -> Handler {
        override fun invoke(): Handler {
            val mainLooper = Looper.getMainLooper() ?: throw Exception()
            return Handler(mainLooper)
        }
    }

    private object BackgroundThreadProvider : () -> HandlerThread {
        override fun invoke(): HandlerThread {
            val thread = HandlerThread("DivaBackgroundThread")
            thread.start()
            return thread
        }
    }

    private class OperationRunnable<T>(private val operation: () -> T,
                                       private val dispatcher: BackgroundDispatcher,
                                       private val handler: (T) -> Unit): Runnable {

        override fun run() {
            // If operation throws, the exception leaves run on the background thread and no result
            // is posted to the main handler.
            val result = operation()
            this.dispatcher.mainHandler.post(ResultRunnable(this.handler, result))
        }

        private class ResultRunnable<T>(private val handler: (T) -> Unit,
                                        private val result: T): Runnable {

            override fun run() = handler.invoke(result)
        }
    }

    companion object {
        private var instance = BackgroundDispatcher()

        val mainHandler: Handler
            get() = instance.mainHandler

        fun reset() {
            instance.dispose()
            instance = BackgroundDispatcher()
        }

    }
}
