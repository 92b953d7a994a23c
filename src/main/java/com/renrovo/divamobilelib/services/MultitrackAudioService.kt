/*
 * Tracks which audio tracks a video offers and works out the track to play, from the user's stored
 * choice, the configured preferred name and the video's default track. receiveVideoData loads new
 * metadata and then recomputes the chosen track name and whether the user may switch tracks.
 * setUserSelection saves a choice to preferences and notifies the configuration listener. Each
 * observable property emits on its change stream only when the new value differs from the old one.
 */
package com.renrovo.divamobilelib.services

import app.chapters.DivaConfiguration
import com.renrovo.divacorelib.models.AudioTrackClean
import com.renrovo.divacorelib.models.CapabilitiesClean
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.events.Stream
import kotlin.properties.Delegates

class MultitrackAudioService(
    val preferences: PreferencesService,
    val configuration: DivaConfiguration
) : DivaService() {
    val selectionAvailableChange: Stream<Boolean> = Stream<Boolean>()
    /**
     * Starts true, so the first check that finds selection unavailable emits false.
     */
    var selectionAvailable: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) selectionAvailableChange.emit(newValue)
    }

    val enabledTracksChange: Stream<List<AudioTrackClean>> =
        Stream<List<AudioTrackClean>>()
    var enabledTracks: List<AudioTrackClean> by Delegates.observable<List<AudioTrackClean>>(emptyList()) { _, oldValue, newValue ->
        if (oldValue != newValue) enabledTracksChange.emit(newValue)
    }
        private set
    val preferredTrackNameChange: Stream<String> = Stream<String>()
    var preferredTrackName: String by Delegates.observable("") { _, oldValue, newValue ->
        if (oldValue != newValue) preferredTrackNameChange.emit(newValue)
    }
        private set

    private var userSelection: String = ""
    private var videoMetadata: VideoMetadataClean? = null

    /**
     * Once the stored key is gone, getUserSelection falls back to the in-memory userSelection.
     */
    fun cleanPreferredTrack() {
        preferences.removeKey("preferredAudioTrackName")
    }

    override fun dispose() {
        super.dispose()

        // Set before the streams are disposed, so subscribers still receive the empty list if
        // tracks were loaded.
        enabledTracks = emptyList()
        selectionAvailableChange.dispose()
        enabledTracksChange.dispose()
        preferredTrackNameChange.dispose()

        videoMetadata = null
    }

    /**
     * A non-empty stored preference wins over the in-memory selection.
     */
    fun getUserSelection(): String {
        val lastUserSelection: String? = preferences.getString("preferredAudioTrackName")
        return if (lastUserSelection.isNullOrEmpty()) userSelection
        else lastUserSelection
    }

    /**
     * The default is the track whose id matches the metadata's default id, else the first track,
     * else "". Example: tracks en(id 1) and de(id 2) with default id 2 and selection "fr" give
     * "de".
     */
    fun preferredTrackNameCheck(selection: String): String {
        val defaultAudioTrackId: String = videoMetadata?.defaultAudioTrackId ?: ""

        var defaultTrack: String? = enabledTracks.find { it.id == defaultAudioTrackId }?.selector
        if (defaultTrack.isNullOrEmpty()) defaultTrack = enabledTracks.firstOrNull()?.selector
        if (defaultTrack.isNullOrEmpty()) defaultTrack = ""

        // When switching is not offered, the requested selection is ignored and a non-empty
        // configured name takes priority.
        if (!selectionAvailableCheck()) {
            val preferredAudioTrackName = configuration.preferredAudioTrackName ?: ""
            return if (preferredAudioTrackName.isEmpty()) defaultTrack
            else preferredAudioTrackName
        }

        return (arrayOf<String?>(
            enabledTracks.find { it.selector == selection }?.selector,
            defaultTrack
        ).find { !it.isNullOrEmpty() }
            ?: "")
    }

    fun receiveVideoData(previous: VideoMetadataClean?, new: VideoMetadataClean) {
        // Metadata and tracks must be set first, because both checks below read them.
        videoMetadata = new
        enabledTracks = new.audioTracks.toList()
        preferredTrackName = preferredTrackNameCheck(getUserSelection())
        selectionAvailable = selectionAvailableCheck()
    }

    fun selectionAvailableCheck(): Boolean {
        val metadata: VideoMetadataClean = videoMetadata ?: return false
        val capabilities: CapabilitiesClean = metadata.capabilities ?: return false

        if (!capabilities.userAudioSelection) {
            return false
        }
        return enabledTracks.size > 1
    }

    fun setUserSelection(value: String) {
        // Compared with the effective selection, so re-selecting the stored track does nothing and
        // sends no listener event.
        if (value == getUserSelection()) {
            return
        }

        // Skips saving when nothing is chosen yet and the value equals the configured name, so the
        // configured default is not stored as a user choice.
        if (getUserSelection().isNotEmpty() || value != configuration.preferredAudioTrackName) {
            preferences.saveString("preferredAudioTrackName", value)
        }
        userSelection = value

        preferredTrackName = preferredTrackNameCheck(value)
        configuration.divaListener?.onAudioTrackSelected(if (value.isEmpty()) "disabled" else value)
    }

    /**
     * Placed after all property initializers, so userSelection and the streams exist when
     * setUserSelection runs.
     */
    init {
        if (getUserSelection() == "") {
            setUserSelection(configuration.preferredAudioTrackName ?: "")
        }
    }
}
