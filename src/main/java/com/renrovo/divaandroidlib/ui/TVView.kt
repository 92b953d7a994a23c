/*
 * Routes D-pad and media key presses on a TV player and moves focus between the player's overlays:
 * control rows, seek bar, settings, ads, error screen and recommendations. All routing decisions
 * read and write a shared FocusController area. bindEngine must run first, because it looks up
 * child views and services and subscribes to engine events. updateControlsUI picks the live or
 * on-demand control row and attaches focus listeners each time the controls appear or the stream
 * type changes. Key-down events step an incremental seek using seekStep, seekSpeed and
 * seekPending, and the matching key-up commits that seek.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontButton
import com.renrovo.divaandroidlib.events.subscribeChange
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.FocusArea
import com.renrovo.divaandroidlib.services.FocusController
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.StreamType
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.AdsProvider
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.MainHandler
import com.renrovo.divaandroidlib.utils.PlaybackTimer
import logging.MetadataLogger

/**
 * A ConstraintLayout-based container that decides, for each key event, whether to handle it here,
 * pass it to the superclass or leave it to normal dispatch.
 */
class TVView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    // Services
    private var focusController: FocusController? = null
    private var activityHost: ActivityService? = null
    private var adsProvider: AdsProvider? = null
    private var playbackTimer: PlaybackTimer? = null
    private var session: VideoDataService? = null
    private var playerControls: UiService? = null
    private var playerProvider: PlayerProvider? = null

    // UI Components
    private var controls: ControlsView? = null
    private var settingsView: SettingsView? = null
    private var adView: AdvView? = null
    private var advPlayPauseView: AdvPlayPauseView? = null
    private var playPauseView: PlayPauseView? = null
    private var controlBarSeekView: ControlBarSeekView? = null
    private var errorView: View? = null
    private var controlsRow: View? = null
    private var actionBar: View? = null
    private var extraActionView: View? = null

    // Buttons
    private var focusTarget: View? = null
    private var playPauseButton: ImageButton? = null
    private var playButton: ImageButton? = null

    /**
     * True only while a long-press seek has paused playback; the LEFT/RIGHT key-up resumes
     * playback and clears it.
     */
    private var seekPending = false
    private var controlBarWidth = 0
    /**
     * Resource id of the last focused view that logFocusedView reported, so each id is logged only
     * when focus changes.
     */
    private var lastFocusId = 0
    /**
     * Grows by one on every seek key-down and returns to 1 on the LEFT/RIGHT key-up, so seek jumps
     * get bigger the longer a key is held.
     */
    private var seekStep = 1
    /**
     * Percentage passed to the seek view for each key-down, derived from seekStep in
     * handleSeekKeyEvent.
     */
    private var seekSpeed = 1f

    /**
     * Must run before any key handling: it resolves every service and child view and adds each
     * subscription to disposables so the superclass can release them together.
     */
    override fun bindEngine(divaEngine: DivaEngine) {
        super.bindEngine(divaEngine)

        advPlayPauseView = findViewById(R.id.adv_play_pause)
        playPauseView = findViewById(R.id.play_pause_view)
        controls = findViewById(R.id.controls_view)
        errorView = findViewById(R.id.error_view)
        settingsView = findViewById<SettingsView>(R.id.settings_view)
        settingsView?.applyColumnWeights()

        // Assigniamo i servizi
        playerControls = divaEngine.uiService
        playerProvider = divaEngine.playerProvider
        session = divaEngine.videoDataService
        focusController = divaEngine.focusController
        activityHost = divaEngine.activityService
        adsProvider = divaEngine.adsProvider
        playbackTimer = divaEngine.playbackTimer

        // Controlla visibilità controlli
        disposables = disposables.plus(playerControls?.getControlsVisibility()?.subscribe(this) {
            // While the focus controller is locked, visibility changes neither rebuild the
            // controls nor move focus.
            if (focusController?.isLocked() == true) return@subscribe
            if (it) {
                updateControlsUI()
                restoreFocus()
            } else {
                focusController?.clearArea()
            }
        })

        // Quando lo stato di playback cambia
        disposables = disposables.plus(playerProvider?.playbackStateChanged?.subscribeChange(this) { playbackStateTransition ->
            if (playbackStateTransition.newValue == PlaybackState.PLAYING) {
                // When playback reaches PLAYING, focus goes back to the play button if the user
                // was on the play/pause control, or if no area is active and seeking is allowed.
                if (focusController?.getCurrentArea() == FocusArea.PLAY_PAUSE_CONTROL) {
                    restoreFocus();
                } else if (focusController?.getCurrentArea() == FocusArea.NONE && playerControls?.isSeekEnabled == true) {
                    restoreFocus();
                }
            }
        })

        // Resetta il focus su playButton
        disposables = disposables.plus(playerProvider?.isLiveChanged?.subscribe(this) { isLive ->
            if (isLive) {
                // Going live forces focus onto the play button. Live streams pin focus there (see
                // lockButtonFocus).
                focusController?.setArea(FocusArea.PLAY_PAUSE_CONTROL)
                setFocus(playButton)
            }
        })

        // Visibilità raccomandazioni
        disposables = disposables.plus(divaEngine.eventHub.recommendationVisible.subscribe(this) { isVisible ->
            if (isVisible) {
                focusController?.setArea(FocusArea.RECOMMENDATION_VIEW)
                // Blocking descendant focus stops D-pad navigation from landing on the controls
                // underneath the recommendation overlay.
                controls?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            } else {
                controls?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                focusController?.clearArea()
            }
        })

        // Settings work like recommendations: controls are blocked while settings are open, and
        // when settings close, the area is cleared and focus returns to the play button.
        disposables = disposables.plus(divaEngine.uiService.settingsVisibleChanged.subscribe(this) { isVisible ->
            if (isVisible) {
                settingsView?.applyColumnWeights()
                focusController?.setArea(FocusArea.SETTINGS_VIEW)
                controls?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                settingsView?.requestInitialFocus()
            } else {
                focusController?.clearArea()
                controls?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                restoreFocus()
            }
        })

        // Any non-null error moves the area to ERROR_VIEW, and key-up then drives focus to the
        // error button.
        disposables = disposables.plus(divaEngine.errorService.errorEvents.subscribe(this) { error ->
            error?.let{
                focusController?.setArea(FocusArea.ERROR_VIEW)
            }
        })

        // Quando cambia il tipo di stream aggiorna i controlli
        disposables = disposables.plus(divaEngine.playerProvider.streamTypeChanged.subscribe(this) {
            // The control row differs between live and on-demand, so listeners are reattached
            // before the focus lock is applied again.
            updateControlsUI()
            lockButtonFocus()
        })

        // Gestione dei sottotitoli
        disposables = disposables.plus(settingsView?.closedCaptionVisibleChange?.subscribe(this) {
            if (it == true) {
                // The column weights are posted to the main handler so they are applied on a later
                // main-thread message rather than during the visibility callback.
                MainHandler.get().post { settingsView?.applyColumnWeights() }
                settingsView?.requestInitialFocus()
            }
        })

        // Gestione audio track
        disposables = disposables.plus(settingsView?.audioTrackVisibleChange?.subscribe(this) {
            if (it == true) {
                MainHandler.get().post { settingsView?.applyColumnWeights() }
                settingsView?.requestInitialFocus()
            }
        })

        // Quando il seek cambia
        disposables = disposables.plus( playerControls?.seekChanged?.observe {
            settingsView?.requestInitialFocus()
        })

        // lockButtonFocus switches the area to AD_VIEW if the ad view is visible at that moment.
        disposables = disposables.plus( adsProvider?.adStarted?.observe {
            if (it) lockButtonFocus()
        })

        disposables = disposables.plus(adsProvider?.adEnded?.observe {
            if (it) {
                // The area is cleared only if it is still AD_VIEW, so an area chosen elsewhere
                // after the ad started is kept.
                if (focusController?.getCurrentArea() == FocusArea.AD_VIEW) focusController?.clearArea()
                lockButtonFocus()
            }
        })
    }

    /**
     * Gestisce l'aggiornamento dello stato visuale dei controlli e la relativa selezione
     * all'interno del player
     */
    private fun updateControlsUI() {
        // Any stream type other than ON_DEMAND uses the live views. This includes a null type when
        // there is no player provider.
        if (playerProvider?.streamType != StreamType.ON_DEMAND) {
            controlsRow = controls?.findViewById<View>(R.id.controls_row_live)
            controlBarSeekView = findViewById(R.id.seek_view_live)
        } else {
            controlsRow = controls?.findViewById<View>(R.id.controls_row_on_demand)
            controlBarSeekView = findViewById(R.id.seek_view_on_demand)
        }
        // These fields stay null until this method runs, and setFocus quietly ignores null, so
        // early focus requests do nothing.
        focusTarget = controlsRow?.findViewById<View>(R.id.seek_focus_target)
        playPauseButton = controls?.findViewById<ImageButton>(R.id.play_pause_button)
        playButton = controls?.findViewById<ImageButton>(R.id.play_button)

        actionBar = controls?.findViewById<View>(R.id.action_bar)
        extraActionView = controls?.findViewById<View>(R.id.extra_action)

        // The width is read now, so it is 0 if the seek target has not been laid out yet or is
        // missing.
        controlBarWidth = focusTarget?.width ?: 0

        // playButton Focus
        playButton?.setOnFocusChangeListener { _, b ->
            hideControls(b)
            // When focus leaves the play button while seeking is enabled, the area becomes
            // PLAY_PAUSE_CONTROL_LOST_FOCUS. The next DOWN key-up then moves focus to the seek
            // target.
            if (b) {
                focusController?.setArea(FocusArea.PLAY_PAUSE_CONTROL);
            } else if (playerControls?.isSeekEnabled == true) {
                focusController?.setArea(FocusArea.PLAY_PAUSE_CONTROL_LOST_FOCUS);
            }
        }

        // actionBar Focus
        actionBar?.setOnFocusChangeListener { _, b ->
            hideControls(b)
            // Entering the action bar promotes the area to ACTION_CONTROLS only from
            // PLAY_PAUSE_CONTROL, so overlay areas are never overwritten here.
            if (b) {
                if (focusController?.getCurrentArea() == FocusArea.PLAY_PAUSE_CONTROL) {
                    focusController?.setArea(FocusArea.ACTION_CONTROLS)
                }
            }
        }

        // extraActionView Focus
        extraActionView?.setOnFocusChangeListener { _, b ->
            hideControls(b)
            if (b) {
                if (focusController?.getCurrentArea() == FocusArea.PLAY_PAUSE_CONTROL) {
                    focusController?.setArea(FocusArea.ACTION_CONTROLS)
                }
            }
        }

        // playPauseButton focus
        playPauseButton?.setOnFocusChangeListener { _, b ->
            hideControls(b)
        }

        // Seek Focus
        focusTarget?.setOnFocusChangeListener { _, b ->
            onSeekFocusChanged(focusTarget, b)
        }
    }

    /**
     * Focusing the seek target shows the controls (if the wrapper allows), doubles the target's
     * scale, highlights the row and sets SEEKBAR_VIEW. Losing focus undoes the scale and
     * background and restarts auto-hide.
     */
    private fun onSeekFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val playerWrapper = findViewById<PlayerWrapperFrameLayout>(R.id.player_wrapper)
            if (playerWrapper.canShowControls()) {
                controls?.show()
            }
            view?.animate()?.scaleX(2f)?.scaleY(2f)
            controlsRow?.setBackgroundResource(R.drawable.seek_focused_background)
            focusController?.setArea(FocusArea.SEEKBAR_VIEW);
        } else {
            controls?.restartAutoHideTimer()
            view?.animate()?.scaleX(1f)?.scaleY(1f)
            // 0x00000000 makes the row background fully transparent, removing the focused
            // drawable.
            controlsRow?.setBackgroundColor(0x00000000)
        }
        // UiService is told about both gaining and losing focus, so its seek-focus flag follows
        // the seek target.
        playerControls?.setSeekFocus(hasFocus)
    }

    /**
     * Called from every control focus listener; only a focus gain restarts the controls' auto-hide
     * countdown.
     */
    private fun hideControls(b: Boolean) {
        if (!b)
            return
        controls?.restartAutoHideTimer()
    }

    override fun releaseResources() {
        // Removing the listeners drops lambdas that reference this view and its services.
        focusTarget?.onFocusChangeListener = null
        playButton?.onFocusChangeListener = null
        extraActionView?.onFocusChangeListener = null
        actionBar?.onFocusChangeListener = null
        playPauseButton?.onFocusChangeListener = null

        activityHost = null
        focusController = null
        playerControls = null
        playerProvider = null
        session = null
        super.releaseResources()
    }

    /**
     * Key-up events whose code is in preImeKeys are routed here by focus area. Other key-ups fall
     * through to the superclass. Key-down events either feed the incremental seek or are swallowed
     * during a paused ad. Returning false without calling super lets the event continue through
     * the normal dispatch path.
     */
    override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
        // Handle KeyUp events
        if (event?.action == KeyEvent.ACTION_UP) {
            // The key sets come from FocusController's companion object, not from the instance.
            val keys = FocusController
            if (keys.preImeKeys.contains(event.keyCode)) {
                // The focus lock runs first, so the area read on the next line already reflects a
                // visible error, ad or settings overlay.
                lockButtonFocus()
                val currentArea = focusController?.getCurrentArea()
                MetadataLogger.log("TV View - Focus Status $currentArea")
                // Playback shortcuts run before the area-specific routing below, whichever branch
                // is taken afterwards.
                handleKeyForArea(event.keyCode, currentArea)

                when (currentArea) {
                    FocusArea.ERROR_VIEW -> {
                        val button = errorView?.findViewById<FontButton>(R.id.error_button)
                        setFocus(button)
                        return false
                    }
                    FocusArea.AD_VIEW -> {
                        if (keys.adKeys.contains(event.keyCode)) {
                            // While an ad is loaded but not playing, CENTER toggles it when the ad
                            // controls are shown and consumes the key. Other ad keys only refresh
                            // the ad play/pause view.
                            if (adsProvider?.isAdPlaying == false) {
                                if (event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER && advPlayPauseView?.isControlsShown() == true) {
                                    advPlayPauseView?.onPlayPauseClick()
                                    return true
                                }
                                advPlayPauseView?.onPlayingChanged()
                            }
                        }
                        return super.dispatchKeyEventPreIme(event)
                    }
                    FocusArea.RECOMMENDATION_VIEW -> {
                        val recommendationId = findViewById<View>(R.id.recommendation_view)
                        val currentFocus = activityHost?.activity?.currentFocus
                        // If focus has drifted away from the recommendation view, it is pulled
                        // back on every key-up.
                        if (currentFocus != recommendationId) {
                            setFocus(recommendationId)
                        }
                        return false
                    }
                    FocusArea.SETTINGS_VIEW -> {
                        return false
                    }
                    FocusArea.PLAY_PAUSE_CONTROL -> {
                        // With seeking enabled, the key is left to normal focus navigation and
                        // handleDownKey is skipped.
                        if (playerControls?.isSeekEnabled == true) {
                            return false
                        } else {
                            return super.dispatchKeyEventPreIme(event)
                        }
                    }

                    FocusArea.PLAY_PAUSE_CONTROL_LOST_FOCUS -> {
                        if (playerControls?.isSeekEnabled == true) {
                            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                setFocus(focusTarget)
                            }
                            return false
                        }else {
                            return super.dispatchKeyEventPreIme(event)
                        }
                    }

                    else -> {}
                }

                // Handle seek keys
                if (playerControls?.isSeekEnabled == true) {
                    // handleDownKey always returns false, so with seeking enabled these key-ups
                    // are never consumed here.
                    return handleDownKey(event.keyCode)
                } else {
                    // With seeking disabled, any other key-up brings the controls back and puts
                    // focus on the play button.
                    controls?.show()
                    restoreFocus()
                    return super.dispatchKeyEventPreIme(event)
                }

            }
        }
        // KeyDown
        else if (event?.action == KeyEvent.ACTION_DOWN) {
            // During an ad that is not playing, every key-down is consumed, so seeking is skipped
            // and children never see the press.
            if (focusController?.getCurrentArea() == FocusArea.AD_VIEW) {
                if (adsProvider?.isAdPlaying == false) {
                    return true
                }
            }
            // Key-downs, including auto-repeats, drive the seek. The commit waits for the key-up.
            handleSeekKeyEvent(event)
        }

        return super.dispatchKeyEventPreIme(event)
    }

    /**
     * Handles the key-up in the three control areas and always returns false. On SEEKBAR_VIEW it
     * commits the seek. On the control rows, DOWN moves to the seek target for non-live video, or
     * to the play button for live video. If there is no current video, neither live check matches
     * and focus is unchanged.
     */
    private fun handleDownKey(keyCode: Int): Boolean {
        // If we are not in Seek or Control mode, do nothing
        if (focusController?.getCurrentArea() != FocusArea.SEEKBAR_VIEW &&
            focusController?.getCurrentArea() != FocusArea.ACTION_CONTROLS &&
            focusController?.getCurrentArea() != FocusArea.PLAY_PAUSE_CONTROL
        ) {
            return false
        }

        when (focusController?.getCurrentArea()) {
            FocusArea.SEEKBAR_VIEW -> return handleSeekKey(keyCode)
            FocusArea.ACTION_CONTROLS, FocusArea.PLAY_PAUSE_CONTROL -> {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // When focus is on Controls and user goes DOWN, set focus on seek
                    if (playPauseButton?.hasFocus() == false && session?.currentVideo()?.isLive() == false) {
                        setFocus(focusTarget)
                    }
                }

                if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && session?.currentVideo()?.isLive() == true)
                    setFocus(playButton)
            }

            else -> {}
        }
        return false
    }

    /**
     * Gestisce i tasti di riproduzione e di avanzamento/riavvolgimento.
     */
    private fun handleKeyForArea(keyCode: Int, focusArea: FocusArea?) {
        // A key acts only if it is a navigation key and the area is not excluded. In AD_VIEW,
        // play/pause keys toggle the ad; in any other area they toggle the main player. Seek-back
        // and seek-forward keys start the playback timer's rewind or fast-forward.
        val keys = FocusController
        if (keys.navigationKeys.contains(keyCode) && !keys.excludedAreas.contains(focusArea)) {
            when {
                focusArea === FocusArea.AD_VIEW && keys.adPlayPauseKeys.contains(keyCode) -> {
                    advPlayPauseView?.onPlayPauseClick()
                }
                keys.adPlayPauseKeys.contains(keyCode) -> {
                    playPauseView?.togglePlayback()
                }
                keys.seekBackKeys.contains(keyCode) -> {
                    playbackTimer?.startRewind()
                }
                keys.seekForwardKeys.contains(keyCode) -> {
                    playbackTimer?.startFastForward()
                }
            }
        }
    }

    /**
     * Checks error, ad and settings overlays in that order. The first one that is visible claims
     * the focus area and stops the method. Otherwise, for live video the seek target becomes
     * unfocusable and the play button's down, left and right links point to itself, keeping D-pad
     * focus on it.
     */
    private fun lockButtonFocus() {
        if (hideErrorIfVisible()) return
        if (handleAdVisible()) return
        if (handleSettingsVisible()) return

        val currentVideo = session?.currentVideo()
        if (currentVideo?.isLive() == true) {
            focusTarget?.isFocusable = false
            focusTarget?.isClickable = false
            playButton?.apply {
                nextFocusDownId = R.id.play_button
                nextFocusLeftId = R.id.play_button
                nextFocusRightId = R.id.play_button
            }
        }
    }

    private fun handleAdVisible(): Boolean {
        // The ad view is looked up once and cached. The error and settings helpers below follow
        // the same pattern.
        adView = adView ?: findViewById(R.id.adv_view)
        if (adView?.visibility == View.VISIBLE) {
            controls?.hide()
            settingsView?.hide()
            focusController?.setArea(FocusArea.AD_VIEW)
            return true
        }
        return false
    }

    private fun hideErrorIfVisible(): Boolean {
        if (errorView == null)
            errorView = findViewById(R.id.error_view)

        if (errorView?.visibility == View.VISIBLE) {
            focusController?.setArea(FocusArea.ERROR_VIEW)
            return true
        }
        return false
    }

    private fun handleSettingsVisible(): Boolean {
        settingsView = settingsView ?: findViewById(R.id.settings_view)

        if (settingsView?.visibility == View.VISIBLE) {
            focusController?.setArea(FocusArea.SETTINGS_VIEW)
            return true
        }
        return false
    }

    /**
     * On a LEFT or RIGHT key-up, this resets the step, keeps focus on the seek target and commits
     * the accumulated seek. If a long press paused playback, it also resumes playback.
     */
    private fun handleSeekKey(keyCode: Int): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                seekStep = 1
                setFocus(focusTarget)
                controlBarSeekView?.commitSeek()
                if (seekPending) {
                    seekPending = false
                    playerProvider?.resumeAfterSeek()
                }
            }
            else -> {}
        }
        return false
    }

    private fun handleSeekKeyEvent(event: KeyEvent?) {
        // Seeking only happens on the seek bar, with seeking enabled and neither settings nor the
        // error view on screen.
        if (settingsView?.visibility != View.VISIBLE &&
            errorView?.visibility != View.VISIBLE &&
            playerControls?.isSeekEnabled == true &&
            focusController?.getCurrentArea() == FocusArea.SEEKBAR_VIEW
        ) {
            if (event?.isLongPress == true) {
                // For long presses the step increases slowly from 0.7: step 1 gives 1×0.2+0.5 =
                // 0.7, step 2 gives 0.9, step 3 gives 1.1. Playback is paused once, and
                // seekPending is set for resume on key-up.
                seekSpeed = seekStep++ * 0.2f + 0.5f
                if (playerProvider?.playbackState != PlaybackState.PAUSED) {
                    playerProvider?.pause()
                    seekPending = true
                }
            } else {
                // For short presses the step increases faster: step 1 gives 0.5, step 2 gives 1.0,
                // step 3 gives 1.5.
                seekSpeed = seekStep++ * 0.5f
            }

            if (event?.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                setFocus(focusTarget)
                controlBarSeekView?.seekForwardPercent(seekSpeed)
            } else if (event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                setFocus(focusTarget)
                controlBarSeekView?.seekBackPercent(seekSpeed)
            }
        }
    }

    /**
     * Utility per recuperare il focus proprio in quella view.
     */
    private fun restoreFocus() {
        // Requesting focus on the controls and then on the play button leaves the play button
        // focused when it exists.
        setFocus(controls)
        setFocus(playButton)
    }

    /**
     * Se adsProvider è presente, consente di tracciare l'ID dell'ultima
     * `View` riconosciuta.
     */
    private fun logFocusedView(adsProvider: ActivityService?) {
        // The parameter is the activity host whose current focus is inspected. Only positive ids
        // that differ from the last one logged are written to the log.
        adsProvider?.activity?.currentFocus?.let { view ->
            if (lastFocusId != view.id && view.id > 0) {
                this.lastFocusId = view.id
                resources.getResourceName(view.id)?.let {
                    Log.d("focusedView", it)
                }
            }
        }
        // The method reposts itself every 1000 ms, so one call starts a repeating check.
        MainHandler.get().postDelayed( {
            logFocusedView(adsProvider)
        }, 1000)
    }

    private fun setFocus(v: View?) {
        // hasFocus is also true when a descendant holds focus, so a container that already
        // contains the focus is left alone.
        if (v != null && !v.hasFocus()) {
            v.requestFocus()
        }
    }
}
