package app.timing

import java.util.concurrent.TimeUnit

import zj.n_2
import zj.q_2
import zj.r_2

/**
 * Subscribes to the upstream after an immediate timer and resubscribes
 * after [delay] whenever it fails or completes.
 */
class RetryDelay<T : Any>(private val delay: Long, private val timeUnit: TimeUnit) : r_2<T, T> {

    /**
     * Every delay here, the start timer and both resubscribe paths, is read in the same timeUnit,
     * so delay must be given in that unit.
     */
    override fun a(upstream: n_2<T>): q_2<T> {
        return n_2.n0(0L, timeUnit)
            .A { upstream
                .Y { errors -> errors.A { n_2.n0(delay, timeUnit) }  }
                .V { completed -> completed.m(delay, timeUnit) }
            }
    }

}
