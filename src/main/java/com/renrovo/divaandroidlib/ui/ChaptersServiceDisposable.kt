/*
 * Disposable that, when disposed, unsubscribes this object from the engine's multi-window-mode
 * observable. It does nothing if the engine or its activity service is null.
 */
package com.renrovo.divaandroidlib.ui

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable

internal class ChaptersServiceDisposable(private val engine: DivaEngine?): Disposable {
    override fun dispose() {
        engine?.activityService?.run {
            this.multiWindowModeObservable?.unsubscribe(this@ChaptersServiceDisposable)
        }
    }
}
