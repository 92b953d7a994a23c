/*
 * Decides which closed-caption track is selected, using the video's capabilities, a preference
 * stored under one key in PreferencesService and the configuration's preferredCCTrackName.
 * receiveVideoData takes new metadata, refreshes enabled when capabilities change, then recomputes
 * the selection. setAndMemorize stores a user choice, notifies the configured listener and
 * recomputes. Subscribers hear about changes through enabledChange and ccTrackSelectedChange, both
 * released by dispose.
 */
package com.renrovo.divamobilelib.services

import app.chapters.DivaConfiguration
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.events.Stream
import kotlin.properties.Delegates

class CCTrackSelectionService(
    val preferences: PreferencesService,
    val configuration: DivaConfiguration
) : DivaService() {

    var enabled: Boolean = false
        private set
    private var videometadata: VideoMetadataClean? = null

    val enabledChange = Stream<Boolean>()

    private var ccTrackPreferred: String? = null

    /**
     * Emits only when the value actually changes, so assigning the same track again is silent.
     */
    var ccTrackSelected: String by Delegates.observable("") { _, old, new ->
        if (old != new) {
            ccTrackSelectedChange.emit(new)
        }
    }

    val ccTrackSelectedChange = Stream<String>()

    init {
        ccTrackPreferred = preferences.getString("preferredClosedCaptionTrackName")
    }

    private fun getCcTrackPreferred() = preferences.getString("preferredClosedCaptionTrackName")

    private fun setCcTrackPreferred(ccTrackPreferred: String?) {
        if (ccTrackPreferred == this.ccTrackPreferred) {
            return
        }

        this.ccTrackPreferred = ccTrackPreferred
    }

    /**
     * A stored preference wins: it becomes the selection when enabled, and the selection is
     * cleared to empty otherwise. Without one, a non-empty configured name is selected while
     * enabled; for example, with no stored value, enabled, and "en" configured, the result is
     * "en". In every other case the selection is left as it was.
     */
    fun ccTrackSelectedUpdate() {
        if (getCcTrackPreferred() == null) {
            if (this.enabled && (configuration.preferredCCTrackName?.isNotEmpty() ?: false)) {
                this.ccTrackSelected = configuration.preferredCCTrackName.orEmpty()
            }
        }

        val ccTrackPreferred = getCcTrackPreferred() ?: return

        this.ccTrackSelected = if (this.enabled) ccTrackPreferred else ""
    }

    fun cleanPreferredTrack() {
        preferences.removeKey("preferredClosedCaptionTrackName")
    }

    override fun dispose() {
        super.dispose()
        this.ccTrackSelectedChange.dispose()
        this.enabledChange.dispose()
    }

    fun enabledUpdate() {
        // Captions count as enabled unless the metadata sets cc to false, so missing metadata or
        // capabilities give true.
        this.enabled = videometadata?.capabilities?.cc ?: true
        enabledChange.emit(enabled)
    }

    fun receiveVideoData(old: VideoMetadataClean?, new: VideoMetadataClean) {
        this.videometadata = new

        if (old?.capabilities != new.capabilities) {
            this.enabledUpdate()
        }

        this.ccTrackSelectedUpdate()
    }

    fun setAndMemorize(trackName: String?) {
        if (trackName == getCcTrackPreferred()) return

        setCcTrackPreferred(trackName)
        preferences.saveString("preferredClosedCaptionTrackName", trackName)

        // Null or blank names reach the listener as "disabled", while the raw value is what gets
        // saved.
        val trackNameToSave: String = if(trackName.isNullOrBlank()) "disabled" else trackName

        configuration.divaListener?.onClosedCaptionTrackSelected(trackNameToSave)

        this.ccTrackSelectedUpdate()
    }
}
