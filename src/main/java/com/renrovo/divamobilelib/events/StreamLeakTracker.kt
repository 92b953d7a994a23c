package com.renrovo.divamobilelib.events

/**
 * Counts retains minus releases per creation call stack, to find streams and subscriptions that
 * were never released. isEnabled is a constant false, so retainEvent, retainSubscription,
 * releaseEvent and releaseSubscription all return at once. retain, release and checkLeaks do not
 * check the flag.
 */
object StreamLeakTracker {
    val isEnabled = false
    var counts: MutableMap<String, Int> = mutableMapOf()


    // Frames 2..9 of the current stack as "Class.method:line", one per line
    inline fun describeCallers(): String {
        val stackTrace = Thread.currentThread().stackTrace
        return stackTrace
                .slice(2 until Math.min(stackTrace.size, 10))
                .map { it -> var desc = it.className.substring(it.className.lastIndexOf(".") + 1); desc + "." + it.methodName + ":" + it.lineNumber }
                .joinToString("\n  ")

    }

    fun releaseEvent(event: Stream<*>) {
        if (!StreamLeakTracker.isEnabled) {
            return
        }
        // Clearing the key makes a second release of the same stream a no-op, so each retain is
        // subtracted at most once.
        event.key?.let {
            release(it)
            event.key = null
        }

    }

    fun releaseSubscription(sub: Subscription<*>) {
        if (!StreamLeakTracker.isEnabled) {
            return
        }

        sub.key?.let {
            release(it)
            sub.key = null
        }
    }

    fun release(key: String) {
        // A key that was never retained is ignored rather than driven negative.
        counts.get(key)?.let {
            counts.put(key, it - 1)
        }
    }

    fun retainEvent(event: Stream<*>) {
        if (!StreamLeakTracker.isEnabled) {
            return
        }
        val key = "Stream " + describeCallers()
        event.key = key
        retain(key)
    }

    fun retainSubscription(sub: Subscription<*>) {
        if (!StreamLeakTracker.isEnabled) {
            return
        }
        val key = "Subscription " + describeCallers()
        sub.key = key
        retain(key)
    }

    fun retain(key: String) {
        var c = counts.get(key) ?: 0
        counts.put(key, c + 1)
    }

    fun checkLeaks(throwOnLeaks: Boolean = false): Int {
        // Only keys whose count is not zero are kept, so the returned size is the number of call
        // sites still out of balance.
        val everRetained = counts.filterValues { d -> d != 0 }
        var hasLeaks = false
        everRetained.forEach { entry ->
            var key = entry.key
            if (entry.value != 0) {
                hasLeaks = true
                println("leak:" + key.replace("\n", " "))
            }
        }
        if (hasLeaks) {
            println("leaking stream handlers")
            if (throwOnLeaks) {
                // Counts are cleared before throwing, so a later check starts from an empty map.
                counts.clear()
                throw IllegalStateException("leaking stream handlers")
            }
        }
        return everRetained.size;

    }
}
