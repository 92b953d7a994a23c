package content.autoupdate

import app.timing.ErrorConsumerFactory2
import app.timing.GatedTimer
import timing.SchedulerProvider
import dk.b_2
import dk.c_2
import zj.n_2
import zj.u_2
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subscribes one load. The auto-updatable path is paced by a GatedTimer tied to
 * isAutoUpdateResumed; the other path runs once.
 */
abstract class AutoUpdateLoader<ItemResultType>(
        private val isItemAutoUpdatable: Boolean,
        private val hotDisposable: b_2,
        private val isAutoUpdateResumed: AtomicBoolean,
        private val timeoutSeconds: Long?) {

    companion object {
        private const val DEFAULT_TIMEOUT_INSECONDS = 60L
    }

    fun subscribe(getItemSingle: u_2<ItemResultType>): c_2 {
        // one time load or hot load
        val subscribe = if (isItemAutoUpdatable) {
            getItemSingle
                    .O()
                    .U(n_2.w())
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
