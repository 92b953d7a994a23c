/*
 * Runs Android picture-in-picture for a video player activity as one state machine held in
 * `state`. Callers move that state with start, stop, pipCanBeOpened, pipCanBeClosed, canBeStopped
 * and destroy, and each real change is emitted on stateChange. The subscription that initialize
 * adds reacts to those changes by entering PiP, leaving it, or unregistering the media-control
 * receiver, so togglePipMode(true) must run before transitions have any effect. While in PiP,
 * player state passed to receiveMediaPlayerStateDuringPipMode rebuilds the window's buttons, whose
 * broadcasts return through mReceiver and are re-emitted on actionChange. A caught exception sets
 * pipException, and nothing here resets it.
 */
package com.renrovo.divamobilelib.services

import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational

import androidx.annotation.DrawableRes

import app.clean.AdType
import app.logging2.Logger

import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.Stream

import com.google.android.exoplayer2.Format
import kotlin.properties.Delegates

/**
 * With a null activity, isPipEnabled returns false and start, stop and destroy return at once, so
 * the state stays PIP_UNAVAILABLE.
 */
class NativePipService(private val activity: Activity? = null) : DivaService() {
    companion object {
        /**
         * These numbers serve as PendingIntent request codes, so each button gets its own
         * broadcast. The receiver matches the control_type extra against them, which works because
         * CONTROL_TYPE_* holds the same values 1 to 4.
         */
        private const val REQUEST_PLAY = 1
        private const val REQUEST_PAUSE = 2
        private const val REQUEST_CODE_SEEK_NEXT = 3
        private const val REQUEST_CODE_SEEK_PREV = 4

        private const val ACTION_MEDIA_CONTROL = "media_control"
        private const val CONTROL_TYPE_PLAY = 1
        private const val CONTROL_TYPE_PAUSE = 2
        private const val CONTROL_TYPE_SEEK_NEXT = 3
        private const val CONTROL_TYPE_SEEK_PREV = 4
        private const val EXTRA_CONTROL_TYPE = "control_type"

        enum class NativePipState {
            PIP_READY,
            PIP_OPEN,
            PIP_CLOSE,
            PIP_DESTROYED,
            PIP_UNAVAILABLE,
        }

        enum class NativePipAction {
            PLAY,
            PAUSE,
            SEEK_NEXT,
            SEEK_PREV,
        }
    }

    /**
     * Threshold for checkVideoEnded, in the same units as the currentTime and duration passed to
     * it.
     */
    private val LIMIT_VIDEOEND = 1000L

    private var playAction: RemoteAction? = null
    private var pauseAction: RemoteAction? = null
    private var seekNextAction: RemoteAction? = null
    private var seekPrevAction: RemoteAction? = null

    var stateChange: Stream<Pair<NativePipState, NativePipState>> = Stream()
    /**
     * Every assignment is logged, but subscribers hear only real changes made while isPipEnabled
     * is true. Once pipException is set, later transitions such as the fall to PIP_UNAVAILABLE are
     * not emitted.
     */
    private var state: NativePipState by Delegates.observable(NativePipState.PIP_UNAVAILABLE) {
        _, oldValue, newValue ->
        Logger.debug("pipState: $oldValue -> $newValue")
        if (oldValue != newValue && isPipEnabled()) {
            stateChange.emit(oldValue to newValue)
        }
    }

    internal val enabledFromSettingsChanged: Stream<Boolean> = Stream()
    /**
     * The callback runs after the new value is stored, so isPipEnabled already sees it. A change
     * to false is always emitted, while a change to true is emitted only if every other PiP
     * condition also holds.
     */
    private var enabledFromSettings: Boolean by Delegates.observable(false) {
        _, oldValue, newValue ->
        if (oldValue != newValue && (!newValue || isPipEnabled())) {
            Logger.debug("pipEnabledFromSettings: $oldValue -> $newValue")
            enabledFromSettingsChanged.emit(newValue)
        }
    }

    /**
     * One-shot flag: setVideoEnded raises it and isVideoEnded clears it on read.
     */
    private var videoEndOnPipMode: Boolean = false
    private var pipException: Boolean = false
    /**
     * Records whether auto-enter was last switched on; pipIsAutoEnter() also requires
     * isPipEnabled.
     */
    private var pipIsAutoEnter: Boolean = false
    private var initialized: Boolean = false

    var actionChange: Stream<NativePipAction> = Stream()

    /**
     * Used for the window geometry only when both dimensions are positive; otherwise
     * actionsBasicConfiguration falls back to 16:9.
     */
    var playerHeight: Int = 0
    var playerWidth: Int = 0

    /**
     * Registered only by goToPipMode, so button taps are heard only after an entry into PiP has
     * begun.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            Logger.debug("onReceive: $intent")

            if (intent == null) return
            if (intent.action != ACTION_MEDIA_CONTROL) return

            // A missing extra yields 0, which falls through to the else branch. For example, the
            // pause button's intent carries 2, which matches REQUEST_PAUSE.
            val requestCode = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0)
            Logger.debug("RequestCode: $requestCode")

            when (requestCode) {
                REQUEST_PLAY -> {
                    Logger.debug("Play video")
                    actionChange.emit(NativePipAction.PLAY)
                }

                REQUEST_PAUSE -> {
                    Logger.debug("Pause video")
                    actionChange.emit(NativePipAction.PAUSE)
                }

                REQUEST_CODE_SEEK_NEXT -> {
                    Logger.debug("Seek Next")
                    actionChange.emit(NativePipAction.SEEK_NEXT)
                }

                REQUEST_CODE_SEEK_PREV -> {
                    Logger.debug("Seek Prev")
                    actionChange.emit(NativePipAction.SEEK_PREV)
                }

                else -> Logger.debug("Code not supported")
            }
        }
    }

    /**
     * Each label serves as both the title and the content description of its RemoteAction.
     */
    private val labelPlay by lazy { "Play" }
    private val labelPause by lazy { "Pause" }
    private val seekNextTitle by lazy { "Seek Next" }
    private val seekPrevTitle by lazy { "Seek Prev" }

    init {
        Logger.debug("init")
    }

    /**
     * Acts only from PIP_READY. The buttons and geometry are set first, so the params that enable
     * auto-enter already carry them. Live content gets only the play/pause button because seeking
     * is turned off for it.
     */
    private fun configureAndSetAutoEnter(isLive: Boolean) {
        if (!isReady()) return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            actionsBasicConfiguration(isSeekEnabled = !isLive)
        }

        // Auto-enter exists only from Android 12 (S); on older versions entry happens through
        // goToPipMode instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return

        pipIsAutoEnter = true
        activity?.setPictureInPictureParams(mPictureInPictureParamsBuilder.setAutoEnterEnabled(true).build())

    }

    /**
     * Every caller guards this with an S check, because setAutoEnterEnabled needs API 31.
     */
    private fun dismissAutoEnter() {
        pipIsAutoEnter = false
        activity?.setPictureInPictureParams(mPictureInPictureParamsBuilder.setAutoEnterEnabled(false).build())
    }

    private fun exitPip() {
        Logger.debug("exitPip")

        // Acts only when the activity is actually in PiP. Auto-enter is switched off before the
        // task is moved back, so the system does not put it back into PiP on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null && activity.isInPictureInPictureMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                dismissAutoEnter()
            }
            unregisterReceiver()
            // With false, the task moves to the back only if this activity is the root of its
            // task.
            activity.moveTaskToBack(false)

        }
    }

    /**
     * Returns the cached action when one is set and otherwise builds a new one. The same pattern
     * holds for the other three getters.
     */
    private fun getPauseAction(): RemoteAction {
        // access the cached action
        pauseAction?.let { return it }

        // or else create a new one
        return CustomRemoteAction.build(activity, REQUEST_PAUSE, CONTROL_TYPE_PAUSE, ResourceIds.Drawables.pipPause, labelPause
        )
    }

    private fun getPlayAction(): RemoteAction {
        // access the cached action
        playAction?.let { return it }

        // or else create a new one
        return CustomRemoteAction.build(activity, REQUEST_PLAY, CONTROL_TYPE_PLAY, ResourceIds.Drawables.pipPlay, labelPlay
        )
    }

    private fun getSeekNextAction(): RemoteAction? {
        // access the cached action
        seekNextAction?.let { return it }

        // or else create a new one
        return CustomRemoteAction.build(activity, REQUEST_CODE_SEEK_NEXT, CONTROL_TYPE_SEEK_NEXT, ResourceIds.Drawables.pipSeekNext, seekNextTitle
        )
    }

    private fun getSeekPrevAction(): RemoteAction? {
        // access the cached action
        seekPrevAction?.let { return it }

        // or else create a new one
        return CustomRemoteAction.build(activity, REQUEST_CODE_SEEK_PREV, CONTROL_TYPE_SEEK_PREV, ResourceIds.Drawables.pipSeekPrev, seekPrevTitle
        )
    }

    /**
     * Reached when the state changes to PIP_OPEN from anything but PIP_DESTROYED.
     */
    private fun goToPipMode() {
        Logger.debug("going to pip mode")
        // The receiver is registered here and removed in exitPip(), on return to ready, and in dispose().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, runtime receivers must say whether other apps may reach them; this
            // one stays private to the app.
            activity?.registerReceiver(mReceiver, IntentFilter(ACTION_MEDIA_CONTROL), Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(mReceiver, IntentFilter(ACTION_MEDIA_CONTROL))
        }

        when {
            // On Android 7 to 11 entry is requested here. On Android 12+ this method only
            // registers the receiver, because the system enters PiP through the auto-enter flag
            // set in configureAndSetAutoEnter.
            Build.VERSION.SDK_INT in Build.VERSION_CODES.N..Build.VERSION_CODES.R -> {
                try {
                    activity?.enterPictureInPictureMode()
                } catch (e: Exception) {
                    // Setting pipException makes isPipEnabled false from now on, so PiP stays off
                    // for this instance.
                    state = NativePipState.PIP_UNAVAILABLE
                    pipException = true
                }
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                Logger.debug("Picture in Picture for Android 12+ devices")
            }

            else -> {
                Logger.debug("Picture in Picture feature not supported")
            }
        }
    }

    /**
     * Called once, from the first togglePipMode(true).
     */
    private fun initialize() {
        Logger.debug("enable pip service")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The true emitted by enabledFromSettings during that first toggle fires before the
            // subscription below exists, so the initial PIP_READY is set directly here.
            if(isPipEnabled()) {
                state = NativePipState.PIP_READY
            }

            enabledFromSettingsChanged.subscribe { enabled ->
                state = if (enabled) NativePipState.PIP_READY else NativePipState.PIP_UNAVAILABLE
                // Turning the setting off also clears auto-enter, so the system will not open a
                // window the user disabled.
                if (!enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) dismissAutoEnter()
            }.let { addDisposable(it) }

            stateChange.subscribe { pipState ->
                val oldValue = pipState.first
                val newValue = pipState.second
                // For example, pipCanBeOpened (READY to OPEN) enters PiP, pipCanBeClosed (OPEN to
                // READY) drops the receiver, canBeStopped (OPEN to CLOSE) and destroy exit PiP,
                // and DESTROYED to OPEN does not re-enter.
                when (newValue) {
                    NativePipState.PIP_READY -> {
                        if (oldValue == NativePipState.PIP_OPEN) unregisterReceiver()
                        val enabled = isPipEnabled()
                        enabled
                    }
                    NativePipState.PIP_CLOSE, NativePipState.PIP_DESTROYED ->  exitPip()
                    NativePipState.PIP_OPEN -> if (oldValue != NativePipState.PIP_DESTROYED) goToPipMode()
                    NativePipState.PIP_UNAVAILABLE ->  if (oldValue == NativePipState.PIP_OPEN) exitPip()
                    else -> {}
                }
            }.let { addDisposable(it) }

        }else{
            Logger.debug("Feature not supported, min SDK version: Android O")

        }
    }

    /**
     * While playing, the middle button is pause; setPlayButton below shows play while paused.
     */
    private fun setPauseButton(isSeekEnabled: Boolean) {
        getPauseAction()?.let {
            updateActions(it, isSeekEnabled)
        }
    }

    private fun setPlayButton(isSeekEnabled: Boolean) {
        getPlayAction()?.let {
            updateActions(it, isSeekEnabled)
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. The catch
     * matters because dispose and the READY transition may call this when goToPipMode never ran.
     */
    private fun unregisterReceiver(){
        if (activity == null) return
        try {
            activity.unregisterReceiver(mReceiver)
        } catch (e: Exception) {
            Logger.debug("Error during unregister receiver: ${e.localizedMessage}")
        }
    }

    /**
     * Clears all buttons, used for player states other than playing or paused.
     */
    private fun updateActions() {
        if (activity == null) return
        Logger.debug("updatePipActions -> no actions")
        try {
            val actions: MutableList<RemoteAction> = mutableListOf()
            mPictureInPictureParamsBuilder.setActions(actions)
            activity.setPictureInPictureParams(mPictureInPictureParamsBuilder.build())
        } catch (e: Exception) {
            state = NativePipState.PIP_UNAVAILABLE
            pipException = true
        }

    }

    /**
     * With the player at 1920 by 1080, the source rect hint is (0, 0, 1920, 1080) and the aspect
     * ratio is 1920:1080; with either size at 0, only a 16:9 ratio is set. Pause is the starting
     * button, with seek back and seek forward on either side when seeking is on.
     */
    fun actionsBasicConfiguration(isSeekEnabled: Boolean) {
        val actions: MutableList<RemoteAction> = mutableListOf()
        try {
            if (playerHeight > 0 && playerWidth > 0) {
                    mPictureInPictureParamsBuilder
                        .setSourceRectHint(Rect(0, 0, playerWidth, playerHeight))
                        .setAspectRatio(Rational(playerWidth, playerHeight))
            } else {
                mPictureInPictureParamsBuilder.setAspectRatio(Rational(16, 9))
            }

            if (isSeekEnabled) {
                getSeekPrevAction()?.let { actions.add(it) }
                getPauseAction().let { actions.add(it) }
                getSeekNextAction()?.let { actions.add(it) }
            } else {
                getPauseAction().let { actions.add(it) }
            }

            mPictureInPictureParamsBuilder.setActions(actions)
            activity?.setPictureInPictureParams(mPictureInPictureParamsBuilder.build())
        } catch (e: Exception) {
            state = NativePipState.PIP_UNAVAILABLE
            pipException = true
        }
    }

    /**
     * Returns true only when a window was open. The move to PIP_CLOSE makes the stateChange
     * subscription call exitPip.
     */
    fun canBeStopped(): Boolean {
        Logger.debug("isStopped, pipState: $state")
        if (state == NativePipState.PIP_OPEN) {
            state = NativePipState.PIP_CLOSE
            return true
        } else {
            return false
        }
    }

    /**
     * For example, with duration 60000, a currentTime of 59500 leaves 500, below 1000, so the
     * callback runs, while 59000 leaves exactly 1000 and it does not. The duration > 0 check skips
     * unknown lengths.
     */
    fun checkVideoEnded(currentTime: Long, duration: Long, adType: AdType?, callback: () -> Unit) {
        if (adType == AdType.ON_DEMAND && isInPipMode() && duration > 0 && duration - currentTime  < LIMIT_VIDEOEND) {
            callback()
        }
    }

    /**
     * The move to PIP_DESTROYED makes the subscription call exitPip, and it blocks a later
     * PIP_OPEN from entering again.
     */
    fun destroy() {
        if (activity == null) return
        state = NativePipState.PIP_DESTROYED

    }

    /**
     * The receiver is unregistered before the streams are disposed, so no broadcast can emit into
     * a disposed actionChange.
     */
    override fun dispose() {
        Logger.debug("dispose")
        unregisterReceiver()
        actionChange.dispose()
        enabledFromSettingsChanged.dispose()
        stateChange.dispose()
        super.dispose()
    }

    fun isClosed(): Boolean = state == NativePipState.PIP_CLOSE

    fun isDisabled(): Boolean = state == NativePipState.PIP_UNAVAILABLE

    fun isInPipMode(): Boolean = state == NativePipState.PIP_OPEN

    /**
     * All of these must hold: API 24+, the device PiP feature, the settings toggle, the PiP app-op
     * allowed for this app, and no earlier exception. Below Android 8 the app-op result is false,
     * so the method returns false on API 24 and 25.
     */
    fun isPipEnabled(): Boolean {
        val opsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (activity?.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager)
        } else null

        val opsResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            opsManager?.let {
                val uid = android.os.Process.myUid()
                // opsManager is non-null only when activity is non-null, so activity is present
                // here.
                val packageName = activity?.packageName!!
                val opsResult = opsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    uid,
                    packageName
                )
                opsResult == AppOpsManager.MODE_ALLOWED
            }
        } else false

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                activity?.packageManager?.hasSystemFeature(
                    PackageManager.FEATURE_PICTURE_IN_PICTURE) == true &&
                    enabledFromSettings == true &&
                    opsResult == true &&
                    pipException != true
    }

    fun isReady(): Boolean = state == NativePipState.PIP_READY

    /**
     * Read-and-clear: after returning true once, it returns false until setVideoEnded is called
     * again.
     */
    fun isVideoEnded(): Boolean {
        if (!videoEndOnPipMode) return false
        videoEndOnPipMode = false
        return true
    }

    fun onPictureInPictureModeChange(isInPictureInPictureMode: Boolean, targetFormat: Format?){
        // On Android 12+ the system can enter or leave PiP by itself through auto-enter. These
        // calls mirror that into the state, and their return values are not needed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && targetFormat != null && isInPictureInPictureMode) {
            pipCanBeOpened(playerWidth =  targetFormat.width, playerHeight = targetFormat.height)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && targetFormat != null && !isInPictureInPictureMode) {
            pipCanBeClosed()
        }
    }

    /**
     * Returns true only when an open window is closing. Coming from PIP_CLOSE, the state still
     * resets to READY but the method returns false.
     */
    fun pipCanBeClosed(): Boolean {
        Logger.debug("isResumed, state: $state")
        return when (state) {
            NativePipState.PIP_OPEN -> {
                state = NativePipState.PIP_READY
                true
            }
            NativePipState.PIP_CLOSE -> {
                state = NativePipState.PIP_READY
                false
            }
            else -> {
                false
            }
        }
    }

    fun pipCanBeOpened(playerWidth: Int, playerHeight: Int): Boolean {
        Logger.debug("isPaused, pipState: $state")

        // Sizes that are zero or negative keep the values already stored, so a format with unknown
        // dimensions does not erase the last good geometry.
        return if (state == NativePipState.PIP_READY ){
            if (playerWidth > 0) this.playerWidth = playerWidth
            if (playerHeight > 0) this.playerHeight = playerHeight

            state = NativePipState.PIP_OPEN
            true
        } else {
            false
        }
    }

    fun pipIsAutoEnter(): Boolean {
        return isPipEnabled() && pipIsAutoEnter
    }

    /**
     * Runs on API 27+ and only while the window is open. A pause at the end of the video keeps the
     * current buttons, and any state other than playing or paused clears them.
     */
    fun receiveMediaPlayerStateDuringPipMode(state: State?, isLive: Boolean, isEnded: Boolean) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && isPipEnabled() && isInPipMode()) {
            when (state) {
                State.PLAYING -> { setPauseButton(isSeekEnabled = !isLive) }
                State.PAUSED -> { if (!isEnded) setPlayButton(isSeekEnabled = !isLive) }
                else -> { updateActions() }
            }
        }
    }

    fun setVideoEnded() {
        videoEndOnPipMode = true
    }

    /**
     * Setting PIP_READY first is needed because configureAndSetAutoEnter acts only from that
     * state.
     */
    fun start(isLive: Boolean) {
        if (activity == null || !isPipEnabled()) return
        state = NativePipState.PIP_READY
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            configureAndSetAutoEnter(isLive)
        }
    }

    fun stop() {
        if(activity == null) return
        // If the state was open and PiP is still enabled, the subscription calls exitPip.
        state = NativePipState.PIP_UNAVAILABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            dismissAutoEnter()
        }
    }

    /**
     * Enabling runs initialize() only once; later enables rely on the subscriptions it added.
     */
    fun togglePipMode(enabled: Boolean) {
        Logger.debug(enabled.toString())
        // The setting is stored before initialize runs, so the isPipEnabled check inside
        // initialize already sees true.
        enabledFromSettings = enabled
        if (enabled && !initialized) {
            initialized = true
            initialize()
        }
    }

    /**
     * Puts the given play or pause button in the middle, with the seek buttons on either side only
     * when seeking is on, and replaces every action the window had before.
     */
    private fun updateActions(action: RemoteAction, isSeekEnabled: Boolean) {
        if (activity == null) return
        Logger.debug("updatePipActions, action: $action")
        val actions: MutableList<RemoteAction> = mutableListOf()
        try {
            if (isSeekEnabled) {
                // Addition of the actions will depend on live media content(hiding button if not seekable)
                getSeekPrevAction()?.let { actions.add(it) }
                actions.add(action)
                getSeekNextAction()?.let { actions.add(it) }
            } else {
                actions.add(action)
            }

            mPictureInPictureParamsBuilder.setActions(actions)
            activity.setPictureInPictureParams(mPictureInPictureParamsBuilder.build())
        } catch (e: Exception) {
            state = NativePipState.PIP_UNAVAILABLE
            pipException = true
        }

    }

    /**
     * Each button fires an implicit broadcast that carries only ACTION_MEDIA_CONTROL and the
     * control type, so only a receiver registered with that action, as goToPipMode does, can
     * handle it.
     */
    object CustomRemoteAction {
        /**
         * The flags passed to getBroadcast depend on the API level: Android 11 and later get a
         * non-zero value, and older versions get none.
         */
        private val INTENT_FLAG: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 67108864 else 0

        fun build(
            activity: Activity?,
            requestCode: Int,
            controlType: Int,
            @DrawableRes resource: Int,
            label: String,
        ): RemoteAction {
            val intent = Intent(ACTION_MEDIA_CONTROL).putExtra(
                EXTRA_CONTROL_TYPE,
                controlType
            )
            // A different request code per button keeps the four PendingIntents apart even though
            // their intents differ only in the extra.
            val pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, INTENT_FLAG)
            val icon = Icon.createWithResource(activity, resource)
            return RemoteAction(icon, label, label, pendingIntent)
        }
    }

    /**
     * One builder is reused, so values set earlier, such as the aspect ratio or auto-enter, stay
     * in every later build(). It exists only from Android 8 (O), and each use is behind that check.
     */
    private lateinit var mPictureInPictureParamsBuilder: PictureInPictureParams.Builder

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) mPictureInPictureParamsBuilder = PictureInPictureParams.Builder()
    }

}
