package app.timing

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import zj.n_2
import zj.q_2
import zj.r_2

/**
 * Ticks every [delay] and subscribes to the upstream on each tick
 * while [resumed] is set.
 */
class GatedTimer<T : Any>(
    private val delay: Long,
    private val timeUnit: TimeUnit,
    private val resumed: AtomicBoolean
) : r_2<T, T> {

    override fun a(upstream: n_2<T>): q_2<T> {
        return n_2.L(0, delay, timeUnit)
            .z { resumed.get() }
            .A { upstream }
    }

}
