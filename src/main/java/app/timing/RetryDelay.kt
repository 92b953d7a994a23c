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
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return Observable.timer(0L, timeUnit)
            .flatMap { upstream
                .retryWhen { errors -> errors.flatMap { Observable.timer(delay, timeUnit) }  }
                .repeatWhen { completed -> completed.delay(delay, timeUnit) }
            }
    }

}
