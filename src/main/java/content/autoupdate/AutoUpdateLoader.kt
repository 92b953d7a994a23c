/*
 * Subscribes to a single item request either once or through GatedTimer, and registers the
 * subscription in a shared CompositeDisposable so the owner can cancel it with the others.
 * Subclasses build the Single and pass it to subscribe. The constructor flag decides which path it
 * takes.
 */
package content.autoupdate

import app.timing.ErrorConsumerFactory
import app.timing.GatedTimer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

abstract class AutoUpdateLoader<ItemResultType : Any>(
        private val isItemAutoUpdatable: Boolean,
        private val hotDisposable: CompositeDisposable,
        private val isAutoUpdateResumed: AtomicBoolean,
        private val timeoutSeconds: Long?) {

    companion object {
        /**
         * Used whenever timeoutSeconds is null.
         */
        private const val DEFAULT_TIMEOUT_INSECONDS = 60L
    }

    fun subscribe(getItemSingle: Single<ItemResultType>): Disposable {
        // one time load or hot load
        val subscribe = if (isItemAutoUpdatable) {
            getItemSingle
                    .toObservable()
                    .onErrorResumeNext(Observable.empty())
                    .compose(GatedTimer(timeoutSeconds
                            ?: DEFAULT_TIMEOUT_INSECONDS, TimeUnit.SECONDS, isAutoUpdateResumed))
                    .subscribeWith(ErrorConsumerFactory.create())
        } else {
            getItemSingle
                    .subscribeWith(ErrorConsumerFactory.create())
        }

        // Disposing hotDisposable also cancels this subscription, while the returned handle lets a
        // caller cancel just this one.
        hotDisposable.add(subscribe)

        return subscribe
    }
}
