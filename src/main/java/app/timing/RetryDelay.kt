package app.timing

import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
/**
 * Subscribes to the upstream after an immediate timer and resubscribes
 * after [delay] whenever it fails or completes.
 */
class RetryDelay<T : Any>(private val delay: Long, private val timeUnit: TimeUnit) : ObservableTransformer<T, T> {

    /**
     * Every delay here, the start timer and both resubscribe paths, is read in the same timeUnit,
     * so delay must be given in that unit.
     */
    override fun a(upstream: Observable<T>): ObservableSource<T> {
        return Observable.n0(0L, timeUnit)
            .A { upstream
                .Y { errors -> errors.A { Observable.n0(delay, timeUnit) }  }
                .V { completed -> completed.m(delay, timeUnit) }
            }
    }

}
