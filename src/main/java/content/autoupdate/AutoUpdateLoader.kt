package content.autoupdate

import app.timing.ErrorConsumerFactory2
import app.timing.GatedTimer
import timing.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subscribes one load. The auto-updatable path is paced by a GatedTimer tied to
 * isAutoUpdateResumed; the other path runs once.
 */
abstract class AutoUpdateLoader<ItemResultType>(
        private val isItemAutoUpdatable: Boolean,
        private val hotDisposable: CompositeDisposable,
        private val isAutoUpdateResumed: AtomicBoolean,
        private val timeoutSeconds: Long?) {

    companion object {
        private const val DEFAULT_TIMEOUT_INSECONDS = 60L
    }

    fun subscribe(getItemSingle: Single<ItemResultType>): Disposable {
        // one time load or hot load
        val subscribe = if (isItemAutoUpdatable) {
            getItemSingle
                    .O()
                    .U(Observable.w())
                    .e(GatedTimer(timeoutSeconds
                            ?: DEFAULT_TIMEOUT_INSECONDS, TimeUnit.SECONDS, isAutoUpdateResumed))
                    .j0(ErrorConsumerFactory2.b())
        } else {
            getItemSingle
                    .K(SchedulerProvider.b())
        }

        // The same object is passed to hotDisposable and also returned to the caller.
        hotDisposable.b(subscribe)

        return subscribe
    }
}
