/*
 * Lazily builds one PlayerApi on the shared scope and one VideoApi; close creates both if needed,
 * disposes the player API, then empties the video API's listener collection.
 */
package com.renrovo.divacorelib.api

import app.player.PlayerApi
import com.renrovo.divacorelib.api.video.VideoApi
import kotlinx.coroutines.CoroutineScope

open class DivaApiFacade(val scope: CoroutineScope) {
    val coreApi by lazy { PlayerApi(scope) }
    val videoApi by lazy { VideoApi() }

    open fun close() {
        coreApi.dispose()
        videoApi.notifyListeners()
    }
}
