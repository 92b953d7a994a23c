package app.timing

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
/**
 * Ticks every [delay] and subscribes to the upstream on each tick
 * while [resumed] is set.
 */
class GatedTimer<T : Any>(
    private val delay: Long,
    private val timeUnit: TimeUnit,
    private val resumed: AtomicBoolean
) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return Observable.interval(0, delay, timeUnit)
            .filter { resumed.get() }
            .flatMap { upstream }
    }

}
