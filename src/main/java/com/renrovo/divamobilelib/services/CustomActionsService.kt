/*
 * Builds action responses for the current video and fans them out to registered listeners.
 * dispatch calls listeners in insertion order, and one that throws is logged and skipped so later
 * ones still run.
 */
package com.renrovo.divamobilelib.services

import app.action.ActionResponse
import app.action.VideoAction
import app.logging2.Logger

class CustomActionsService(val stringResolver: StringResolverService, val videometaDataService: VideoMetadataService) : DivaService() {

    private fun addToParamsIfNotNull(parameter: HashMap<String, Any>, key: String, value: String?) {
        value?.let { parameter[key] = value }
    }

    open fun createResponse(actionId: String) : ActionResponse? {
        // Without metadata there is no response, so callers must handle null.
        val videoMeta = videometaDataService.videoMetadata ?: return null
        val action = VideoAction(actionId, videoMeta);
        return ActionResponse(action);
    }

    interface Listener {
        fun receive(payload: ActionResponse)
    }

    /**
     * Duplicates are allowed: adding a listener twice makes dispatch call it twice, and
     * removeListener drops only the first occurrence.
     */
    val listeners = ArrayList<Listener>()

    open fun addListener(listener: Listener) {
        this.listeners.add(listener)
    }

    open fun removeListener(listener: Listener) {
        this.listeners.remove(listener)
    }

    open fun dispatch(payload: ActionResponse) {
        for (l in listeners) {
            try {
                l.receive(payload)
            } catch (e: Exception) {
                Logger.error("Error invoking $l.receive $payload")
            }
        }
    }

    override fun dispose() {
        listeners.removeAll(listeners)
        super.dispose()
    }
}
