/*
 * Measures elapsed time: start runs on construction, stop records the end, and durationMillis
 * turns the nanoTime difference into milliseconds rounded to three places. The wall-clock
 * millisecond fields are recorded alongside.
 */
package app.analytics.bridge

class Timer {
    var startTimeMillis: Long = 0
        private set
    var endTimeMillis: Long = 0
        private set
    private var startNanoTime: Long = 0
    private var endNanoTime: Long = 0
    init {
        start()
    }

    fun start() {
        startTimeMillis = System.currentTimeMillis()
        startNanoTime = System.nanoTime()
    }


    fun stop() {
        endTimeMillis = System.currentTimeMillis()
        endNanoTime = System.nanoTime()
    }


    val durationMillis: Float
        get() {
            return InstrumentationUtils.round((endNanoTime - startNanoTime) / 1000000f, 3);
        }
}
