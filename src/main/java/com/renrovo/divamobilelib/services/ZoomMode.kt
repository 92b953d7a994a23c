/*
 * Tracks whether zoom mode is on, publishing changes of the active flag through activeChange, and
 * holds three nullable integer fields that start at zero.
 */
package com.renrovo.divamobilelib.services

import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import kotlin.properties.Delegates

class ZoomMode : Disposable {

    val activeChange: Stream<Boolean> = Stream<Boolean>()
    var active: Boolean by Delegates.observable(false, activeChange)

    var systemUiVisibilityOld: Int? = 0
    var windowFlagsOld: Int? = 0
    var layoutCutoutMode: Int? = 0


    override fun dispose() {
        // Cleared while activeChange is still open, before it is disposed.
        active = false
        activeChange.dispose()
    }
}
