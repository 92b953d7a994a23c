/*
 * Rate-limits events. The first call, and any call at least intervalMillis after the last accepted
 * one, passes and resets the clock. Calls that come sooner are throttled and leave the clock
 * unchanged.
 */
package app.util

class Throttle(private val intervalMillis: Long) {
    private var lastTriggeredMillis: Long = 0L

    fun isThrottled(): Boolean {
        var isThrottled = false

        if (lastTriggeredMillis == 0L) {
            lastTriggeredMillis = System.currentTimeMillis()
        } else if (System.currentTimeMillis() - lastTriggeredMillis < intervalMillis) {
            isThrottled = true
        } else {
            lastTriggeredMillis = System.currentTimeMillis()
        }

        return isThrottled
    }

    companion object;
}
