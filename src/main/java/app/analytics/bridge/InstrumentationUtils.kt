/*
 * Runs a block and, on any Exception, hands it to a fallback function before rethrowing it, so
 * callers still see the failure; also rounds floats to fixed decimal places for Timer.
 */
package app.analytics.bridge

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.reflect.KFunction

object InstrumentationUtils {
    @Suppress("UNCHECKED_CAST")
    fun <T> wrapWithTryCatchNoTarget(fallback : KFunction<Unit>, function: () -> T): T {
        try {
            return function()
        } catch (e: Exception) {
            (fallback as (Exception) -> Unit)(e);
            throw e
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> wrapWithTryCatch(target: Any?, fallback: KFunction<Unit>, function: () -> T): T {
        try {
            return function()
        } catch (e: Exception) {
            (fallback as (Any?, Exception?) -> Unit)(target, e)
            throw e
        }
    }

    /**
     * Scales, rounds and scales back: 1.234567 at 3 places becomes 1234.567, then 1235, then
     * 1.235. NaN makes roundToInt throw, so the input comes back unchanged.
     */
    fun round(value: Float, places: Int): Float {
        var value = value
        try {
            val d = 10.0.pow(places.toDouble())
            value = (d * value).roundToInt().toFloat()
            return value / d.toFloat()
        } catch (e: Exception) {
         return value;
        }
    }
}
