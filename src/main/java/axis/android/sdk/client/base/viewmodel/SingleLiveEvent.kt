/*
 * LiveData that delivers each set value at most once. setValue raises a pending flag, and the
 * wrapped observer clears it atomically before forwarding. With several observers, only the first
 * to run receives the value.
 */
package axis.android.sdk.client.base.viewmodel

import android.util.Log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T>() : MutableLiveData<T>() {

    companion object {
        private const val TAG = "SingleLiveEvent"
    }

    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Only the first delivery after a new value reaches the observer
        super.observe(owner, Observer<T> { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    /**
     * The flag must be set before super.setValue dispatches, or the wrapper would drop the value.
     */
    override fun setValue(o: T?) {
        mPending.set(true)
        super.setValue(o)
    }

    /**
     * Emits a null value.
     */
    fun call() {
        value = null
    }
}
