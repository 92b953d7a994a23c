/*
 * Wraps an analytics event key so it fires at most once until reset. singleTrack invokes the
 * callback with the key, interactive flag and arguments on its first call. trackAfter does the
 * same, but only once the given earlier event has been tracked.
 */
package com.renrovo.divamobilelib.services

class AnalyticTrackEvent(
        val key: String,
        val interactive: Boolean) {

    var tracked: Boolean = false
        private set

    fun reset() {
        this.tracked = false
    }

    fun singleTrack(eventArguments: Array<Map<String, *>>, callback: (String, Boolean, Array<Map<String, *>>) -> Unit) {
        if (!this.tracked) {
            this.tracked = true
            callback.invoke(this.key, this.interactive, eventArguments)
        }
    }

    fun trackAfter(previousEvent: AnalyticTrackEvent, eventArguments: Array<Map<String, *>>, callback: (String, Boolean, Array<Map<String, *>>) -> Unit) {
        if(!this.tracked && previousEvent.tracked) {
            this.tracked = true
            callback.invoke(this.key, this.interactive, eventArguments)
        }
    }
}
