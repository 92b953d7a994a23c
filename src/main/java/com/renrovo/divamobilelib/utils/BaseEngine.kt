/*
 * Holds a list of child Disposables and disposes them all when it is disposed, or when it is
 * finalized, then clears the list so a second dispose does nothing.
 */
package com.renrovo.divamobilelib.utils

import com.renrovo.divamobilelib.events.Disposable

open class BaseEngine : Disposable {

    var disposables = mutableListOf<Disposable>()

    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    protected fun finalize() {
        dispose()
    }

    override fun dispose() {
        for (disposable in disposables) {
            disposable.dispose()
        }
        disposables.clear()
    }
}
