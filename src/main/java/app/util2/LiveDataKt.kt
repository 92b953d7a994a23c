/*
 * Observes LiveData but calls the observer only for non-null values, skipping nulls.
 */
package app.util2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner) {
        it?.let(observer::invoke)
    }
}
