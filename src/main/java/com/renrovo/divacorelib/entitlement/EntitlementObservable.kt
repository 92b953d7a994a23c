/*
 * Base for entitlement providers: subclasses implement checkEntitlement and report through the
 * callback. updateHeartBeat edits the shared state and notifies listeners.
 */
package com.renrovo.divacorelib.entitlement

import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.models.VideoSourceClean
import com.renrovo.divacorelib.utils.ObservableCollection

abstract class EntitlementObservable: ObservableCollection<EntitlementListener>() {
    var state = EntitlementConfiguration()
    abstract fun checkEntitlement(actionType: ActionType2, metadata: VideoMetadataClean, source: VideoSourceClean, callback: (EntitlementResult) -> Unit)

    /**
     * Mutates state in place, then hands that same object to each listener.
     */
    fun updateHeartBeat(heartBeatInterval: Long){
        state.heartBeatInterval = heartBeatInterval
        items.forEachItem{it.onChanged(state)}
    }
}
