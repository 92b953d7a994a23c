/*
 * Drives a remote Cast receiver as a BasicPlayer: local commands become JSON messages sent over a
 * custom namespace on the current cast session, and messages coming back update duration,
 * position, caption tracks, state and error. Each observable property emits on its stream only
 * when the new value differs from the old one. send registers this object as the message callback
 * every time it sends on a connected session, so receiver updates start flowing only after the
 * first command goes out. The video mode that openUrl sends depends on metadata stored earlier by
 * receiveVideoMetadata. dispose clears the diagnostic values, closes the streams and removes the
 * callback.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import app.clean.AdType
import app.clean.StreamFormat
import app.clean.isLiveWithoutDvr
import app.clean.toAdType
import app.logging2.Logger
import com.renrovo.divacorelib.models.AudioSelectionMethod
import com.renrovo.divacorelib.models.ClosedCaptionSelectionMethod
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divacorelib.player.PlaybackFlags
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.gson.Gson
import diva.error.DivaException
import diva.error.NetworkError
import diva.error.SourceException
import kotlin.properties.Delegates
import org.json.JSONObject

class ChromecastPlayer(context: Context) : BasicPlayer, Cast.MessageReceivedCallback {
    private var videoMetadata: VideoMetadataClean? = null

    /**
     * Stays null until receiveRecommendationState is called; onMessageReceived ends the session on
     * a close command only when this is exactly false.
     */
    var isRecommendationEnabled: Boolean? = null

    /// Player
    override val stateChanged: Stream<Pair<State, State>> = Stream<Pair<State, State>>()
    /**
     * Besides emitting (old, new) pairs, a NULL state keeps audioTrack and ccTrackSelected from
     * sending commands, since nothing is loaded on the receiver yet.
     */
    override var state: State by Delegates.observable(State.NULL) { _, old, new ->
        if (old != new) {
            stateChanged.emit(Pair(old, new))
        }
    }

    override val currentTimeChanged: Stream<Long> = Stream<Long>()
    override var currentTime: Long by Delegates.observable(0L) { _, old, new ->
        if (old != new) {
            currentTimeChanged.emit(new)
        }
    }

    override val durationChanged: Stream<Long> = Stream<Long>()

    override var duration: Long by Delegates.observable(0L) { _, old, new ->
        if (old != new) {
            durationChanged.emit(new)
        }
    }

    override val errorChanged: Stream<DivaException?> = Stream()
    override var error: DivaException? by Delegates.observable(null) { _, old, new ->
        if (old != new) {
            errorChanged.emit(new)
        }
    }

    override var audioTrack: String = ""
        set(value) {
            if (field != value) {
                field = value
                // Before a load the track is only stored; openUrl then passes it to the receiver
                // inside the load metadata.
                if (state != State.NULL) {
                    send(ChromeCastCommand.audio, JSONObject(mapOf("audioTrackSelection" to value)))
                }
            }
        }

    override var audioTrackSelectionMethod: AudioSelectionMethod = AudioSelectionMethod.title
        set(value) {
            field = value
            // The choice is also written to the shared PlaybackFlags, so it reaches more than this
            // player.
            PlaybackFlags.AudioTrackSelectionMethod = value
        }

    override val ccTracksChange: Stream<List<TextTrack>> = Stream()
    override var ccTracks: List<TextTrack> by Delegates.observable(listOf()) { _, old, new ->
        if (old != new) {
            ccTracksChange.emit(new)
        }
    }
    /**
     * The delegate has already stored the new value when this runs, so a value set while state is
     * NULL is kept and later sent through openUrl rather than here.
     */
    override var ccTrackSelected: String by Delegates.observable("") { _, old, new ->
        if(old!=new && state != State.NULL)
            send(ChromeCastCommand.cc, JSONObject(mapOf("ccTrackSelection" to new)))
    }

    override var ccTrackSelectionMethod: ClosedCaptionSelectionMethod = ClosedCaptionSelectionMethod.title
        set(value) {
            field = value
            PlaybackFlags.CCTrackSelectionMethod = value
        }

    override var isBackground: Boolean? = false

    // Diagnostic metrics
    override val framerateChanged: Stream<Float> = Stream()
    override val videoBitrateChanged: Stream<Long?> = Stream()
    override val audioBitrateChanged: Stream<Long?> = Stream()

    override var audioBitrate: Long? = null
        private set
    override var videoBitrate: Long? = null
        private set
    override var framerate: Float? = null
        private set
    override var maxBitrateKbps: Int? = null
    override var minBitrateKbps: Int? = null
    override var startingBitrateKbps: Int? = null

    /**
     * Emitters are disposed, so subscribers get nothing further even if the receiver keeps sending
     * messages.
     */
    fun dispose() {
        audioBitrate = null
        videoBitrate = null
        framerate = null
        audioBitrateChanged.dispose()
        videoBitrateChanged.dispose()
        framerateChanged.dispose()
        // Callback removal is posted to the main handler, so it runs after dispose returns and
        // uses whatever castSession holds at that moment.
        BackgroundDispatcher.mainHandler.post {
            castSession?.removeMessageReceivedCallbacks(namespace)
        }
        chromecastMetadata = ChromecastMetadata.empty()
        currentTimeChanged.dispose()
        durationChanged.dispose()
        stateChanged.dispose()
        errorChanged.dispose()
    }

    var castSession: CastSession? = null
    var context: Context = context
    var chromecastMetadata: ChromecastMetadata = ChromecastMetadata.empty()

    val namespace: String
        get() = "urn:x-cast:com.renrovo.cast.diva"

    /**
     * Each call re-reads the current session from the shared CastContext and stores it in
     * castSession, so the field follows session changes made outside this class.
     */
    fun send(command: ChromeCastCommand, params: JSONObject? = null){
        Logger.debug("ChromeCastCommand: ${command.value}, params: ${params?.toString(10)}")
        var castContext: CastContext? = null;
        try {
            castContext  = CastContext.getSharedInstance(context)
        } catch (exc: Exception) {}
        if (castContext == null) {
            return
        }
        castSession = castContext.sessionManager.currentCastSession
        // Messages are only sent while a cast session is connected
        if(castSession?.isConnected == true){
            castSession?.setMessageReceivedCallbacks(namespace, this)
            // Builds the envelope by hand: for example, pause gives {"action": "<pause value>"},
            // and seek adds "params" holding the JSON object.
            val data = if(params == null) "{\"action\": \"${command.value}\"}" else "{\"action\": \"${command.value}\", \"params\": ${params.toString(0)}}"
            castSession?.sendMessage(namespace, data)
        }
    }

    private inline fun validParam(params: JSONObject, key: String): Boolean {
        // True only when the key exists and is not JSON null, so later getX calls on that key
        // don't meet a missing value.
        return params.has(key) && !params.isNull(key)
    }

    /// player interface

    override fun pause() {
        send(ChromeCastCommand.pause)
    }

    override fun play() {
        send(ChromeCastCommand.play)
    }

    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        val params = JSONObject(message)
        Logger.debug(message)
        // A close command is handled on its own: nothing else in that message is read, and the
        // session is ended only when recommendations are known to be disabled.
        if(params.optString("command") == ChromeCastCommand.close.value){
            if(isRecommendationEnabled == false)
                CastContext.getSharedInstance(context).sessionManager.endCurrentSession(false)
            return
        }

        if (validParam(params, "duration")) {
            // The receiver reports seconds as doubles; for example, 12.5 becomes 12500 ms, with
            // any fraction of a millisecond truncated.
            duration = (params.getDouble("duration") * 1000).toLong()
        }
        if (validParam(params, "currentTime")) {
            currentTime = (params.getDouble("currentTime") * 1000).toLong()
        }

        if (validParam(params,"ccTracks")) {
            val ccTracksJson = params.getJSONArray("ccTracks")
            val ccTracks = ArrayList<TextTrack>()
            // Entries that are not objects, or that TextTrack.fromJSON returns null for, are
            // dropped, so the list may be shorter than the JSON array.
            for(i in 0 until ccTracksJson.length()) {
                val jsonObject = ccTracksJson.optJSONObject(i)
                val textTrack = TextTrack.fromJSON(jsonObject)
                textTrack?.let { ccTracks.add(textTrack) }
            }
            this.ccTracks = ccTracks
        }

        if (validParam(params, "playerState")) {
            // Seeking is shown as BUFFERING and ended as STOPPED; an unrecognised value leaves
            // state unchanged.
            when(params.getString("playerState")){
                ChromeCastState.buffering.value -> {
                    state = State.BUFFERING
                }

                ChromeCastState.playing.value -> {
                    state = State.PLAYING
                }

                ChromeCastState.paused.value -> {
                    state = State.PAUSED
                }

                ChromeCastState.seeking.value -> {
                    state = State.BUFFERING
                }

                ChromeCastState.ended.value -> {
                    state = State.STOPPED
                }

                ChromeCastState.error.value -> {
                    state = State.NULL
                    val errorMessage = if (validParam(params, "message")) params.getString("message") else "ChromecastPlayer error"
                    // The first error is kept if one is already set; a missing message falls back
                    // to a generic text.
                    error = error ?: SourceException(Exception(errorMessage), NetworkError(errorMessage).createErrorData02())
                }

            }
            // Any playerState other than error clears the error, unrecognised values included.
            if(params.getString("playerState") != ChromeCastState.error.value){
                error = null
            }
        }
    }

    fun updateEopStatus(eop: Boolean, image: String?){
        send(ChromeCastCommand.update, JSONObject(mapOf("eop" to eop, "image" to image)))
    }

    fun updateTitle(title: String?){
        send(ChromeCastCommand.update, JSONObject(mapOf("title" to title)))
    }

    override fun openUrl(url: String, format: StreamFormat) {
        val adTypeStr = when{
            // ON_DEMAND metadata gives vod, live without DVR gives live24x7, and everything else
            // gives live, including the case where no metadata has been received.
            videoMetadata?.let { it.toAdType() } == AdType.ON_DEMAND -> ChromecastVideoMode.vod.value
            videoMetadata?.let { it.isLiveWithoutDvr } == true -> ChromecastVideoMode.live24x7.value
            else -> ChromecastVideoMode.live.value
        }

        // creo il model chromecastMetadata
        chromecastMetadata.url = url
        chromecastMetadata.format = format.name
        chromecastMetadata.type = adTypeStr
        // Start time goes to the receiver in whole seconds; for example, 95500 ms becomes 95,
        // while -1 and every live24x7 stream send -1.
        chromecastMetadata.time = if (this.currentTime == -1L || adTypeStr == ChromecastVideoMode.live24x7.value) -1L else this.currentTime/1000
        chromecastMetadata.audioTrackSelection = audioTrack
        chromecastMetadata.audioSelectionMethod = audioTrackSelectionMethod.toString()
        chromecastMetadata.ccTrackSelection = ccTrackSelected
        chromecastMetadata.closedCaptionSelectionMethod = ccTrackSelectionMethod.toString()
        chromecastMetadata.mediaAnalyticsEnabled = mediaAnalyticsEnabled

        // serializzo chromecastMetadata -> Json
        val stringGson = Gson().toJson(chromecastMetadata)
        val msgJson = JSONObject(stringGson)

        // Clearing the error before the load means an error kept from an earlier stream can't mask
        // one raised for this stream.
        error = null
        send(ChromeCastCommand.load, msgJson)
    }

    /**
     * Only ever switched on; once set, every later openUrl sends the flag as true.
     */
    private var mediaAnalyticsEnabled = false
    fun mediaAnalyticsEnabled(){
        mediaAnalyticsEnabled = true
    }

    fun receiveRecommendationState(enabled:Boolean){
        isRecommendationEnabled = enabled
    }

    fun receiveVideoMetadata(old: VideoMetadataClean?, new: VideoMetadataClean){
        this.videoMetadata = new
    }

    override fun seekTo(time: Long) {
        // Milliseconds are turned into whole seconds by integer division; for example, 61999
        // becomes 61.
        val sMetadata = mapOf("time" to time/1000)
        val msg = JSONObject(sMetadata)
        send(ChromeCastCommand.seek, msg)
    }

    override fun seekToLive() {
        // The string "live" replaces a numeric time, so the receiver gets the same seek action
        // with a non-numeric target.
        val sMetadata = mapOf("time" to "live")
        val msg = JSONObject(sMetadata)
        send(ChromeCastCommand.seek, msg)
    }

    override fun stop() { }

    override var volume: Float
        get() = 0f
        set(value) {}
}
