/*
 * Wraps a nullable value as an Observable: null completes without emitting, and any other value is
 * emitted once.
 */
package app.util

import io.reactivex.Observable
fun <T> T?.toObservable(): Observable<T> = when (this) {
    null -> Observable.empty()
    else -> Observable.just(this)
}
