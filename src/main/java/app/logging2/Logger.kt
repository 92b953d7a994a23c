/*
 * Writes each message to Android's log under one shared tag and forwards the same text to every
 * registered listener. Each public method turns its argument into text, prefixes it with the
 * class, method and line that called it, and then passes it to Log and to each listener in the
 * order they were added. Null input is replaced by a placeholder label. The String overloads also
 * replace text that AndroidUtils reports as null or empty.
 */
package app.logging2

import android.util.Log
import com.renrovo.divacorelib.utils.AndroidUtils

object Logger {
    /**
     * Shared by every logging call; a listener added twice receives each message twice.
     */
    private val listeners: MutableList<LogListener> = mutableListOf()

    fun addListener(logListener: LogListener) {
        listeners.add(logListener)
    }

    @JvmStatic
    fun debug(e: Any?) {
        // Any non-null value is logged through its toString, so a Throwable gives its class and
        // message but no stack trace.
        val item = e?.toString() ?: "(null)"
        Log.d(TAG, callerTag() + item)
        // forEach is inline, so callerTag here runs at the same stack depth as on the line above
        // and yields the same prefix.
        listeners.forEach { l -> l.logDebug(callerTag() + item) }
    }

    @JvmStatic
    fun error(e: Throwable?) {
        val item = e?.toString() ?: "(null)"
        Log.e(TAG, callerTag() + item)
        listeners.forEach { l -> l.logError(callerTag() + item) }
    }

    @JvmStatic
    fun info(e: Any?) {
        val item = e?.toString() ?: "(null)"
        Log.i(TAG, callerTag() + item)
        listeners.forEach { l -> l.logInfo(callerTag() + item) }
    }

    @JvmStatic
    fun verbose(e: Any?) {
        val item = e?.toString() ?: "(null)"
        Log.v(TAG, callerTag() + item)
        listeners.forEach { l -> l.logVerbose(callerTag() + item) }
    }

    @JvmStatic
    fun error(e: String?) {
        // e!! is reached only after the check has ruled out null, so it cannot throw here.
        val s = if (AndroidUtils.StringUtils.isNullOrEmpty(e)) "(null or empty)" else e!!
        Log.e(TAG, callerTag() + s)
        listeners.forEach { l -> l.logError(callerTag() + s) }
    }

    @JvmStatic
    fun info(e: String) {
        var s = e
        if (AndroidUtils.StringUtils.isNullOrEmpty(e))
            s = "(null)"
        Log.i(TAG, callerTag() + s)
        listeners.forEach { l -> l.logInfo(callerTag() + s) }
    }

    @JvmStatic
    fun debug(e: String) {
        var s = e
        if (AndroidUtils.StringUtils.isNullOrEmpty(e))
            s = "(null)"
        Log.d(TAG, callerTag() + s)
        listeners.forEach { l -> l.logDebug(callerTag() + s) }
    }

    @JvmStatic
    fun verbose(e: String) {
        var s = e
        if (AndroidUtils.StringUtils.isNullOrEmpty(e))
            s = "(null)"
        Log.v(TAG, callerTag() + s)
        listeners.forEach { l -> l.logVerbose(callerTag() + s) }
    }

    /**
     * The tag never changes, so the caller's identity is carried inside the message text instead.
     */
    private const val TAG = "DIVA"
    private const val LEVEL_INFO = "INFO"
    private const val LEVEL_ERROR = "ERROR"

    // class, method and line of the caller of the public logging method
    private fun callerTag(): String {
        return Thread.currentThread().stackTrace[4].className.substring(Thread.currentThread().stackTrace[4].className.lastIndexOf(".") + 1) + "." + Thread.currentThread().stackTrace[4].methodName + ":" + Thread.currentThread().stackTrace[4].lineNumber + " "
    }
}
