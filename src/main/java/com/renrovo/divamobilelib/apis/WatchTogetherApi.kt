/*
 * Holds the watch-together button view and a visibility flag, and publishes each visibility change
 * on visibleEvent; isAvailable just returns the base class's isActive().
 */
package com.renrovo.divamobilelib.apis

import android.view.View
import com.renrovo.divacorelib.api.common.DivaApiBase
import com.renrovo.divamobilelib.events.Stream
import kotlinx.coroutines.CoroutineScope

class WatchTogetherApi(scope: CoroutineScope) : DivaApiBase(scope, "WatchTogether") {
    var button: View? = null
        private set

    var isVisible: Boolean = false
        private set

    val isAvailable: Boolean get() = isActive()

    val visibleEvent = Stream<Boolean>()

    override fun dispose() {
        super.dispose()
        button = null
    }

    /**
     * Emits before isVisible is updated, so a subscriber that reads isVisible during the emit
     * still sees the old value.
     */
    fun setVisible(visible: Boolean) {
        visibleEvent.emit(visible)
        this.isVisible = visible
    }

    fun setButton(button: View) {
        this.button = button
    }
}
