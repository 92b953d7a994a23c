package com.renrovo.divamobilelib.services.PushEngine

import com.renrovo.divacorelib.models.SyncDataPanelsClean

/**
 * One overlay track the push service keeps up to date: its id, the data-panel settings it polls
 * with, and the overlay data last received.
 */
interface OverlayTrack {
    val trackId: String
    var settings: SyncDataPanelsClean?
    var dataOverlay: DataOverlay?
    fun dispose()
}
