/*
 * A player-controls overlay that fades itself in and out and hides itself after a delay.
 * onEngineAttached wires it to the engine's services and subscribes to playback state, errors,
 * fullscreen changes and UI interactions, each of which drives show, hide or scheduleHide. Touches
 * pass through dispatchTouchEvent, which can show the controls and restart the hide timer, while a
 * single tap seen by the gesture detector hides them. controlsState tracks the fade across
 * animations, and release cancels the pending hide and drops subscriptions.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import com.renrovo.divaandroidlib.DivaUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.EventBus
import com.renrovo.divaandroidlib.events.EventSignal
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.CastConnection
import com.renrovo.divaandroidlib.services.ConnectionState
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.PipManager
import com.renrovo.divaandroidlib.services.PlaybackState
import com.renrovo.divaandroidlib.services.PlayerEngine
import com.renrovo.divaandroidlib.services.RecommendationController
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.providers.PlayerProvider
import com.renrovo.divaandroidlib.utils.GestureCallback
import logger.MetadataLogger

open class BaseControlsView: BaseDivaView {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
                                                    super(context, attrs, defStyleAttr) {

    }

    companion object {
        const val SHOW_DURATION_MS = 300
        const val HIDE_DURATION_MS = 600

        /**
         * Lives in the companion, so every instance shares one delay; setAutoHideDelay on any
         * instance changes it for all.
         */
        var timeout = 3000

    }

    enum class VisibilityState {
        APPEARING, APPEARED, DISAPPEARING, DISAPPEARED
    }

    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * The lateinit fields are assigned only in onEngineAttached, so show, hide or release before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var activityService: ActivityService
    private var playerProvider: PlayerProvider? = null
    private lateinit var  chromecastService: CastConnection
    private lateinit var showControlsViewHandler: EventSignal
    private lateinit var hideControlsViewHandler: EventSignal
    private lateinit var errorService: ErrorService
    private lateinit var uiService: UiService
    private var adService: PlayerEngine? = null
    private var analyticsService: AnalyticsService? = null
    private var pipService: RecommendationController? = null
    private var hideRunnable: Runnable? = null
    private var visibilityListener: VisibilityListener? = null
    /**
     * Null until the first show or hide; getVisibilityState then falls back to the view's
     * visibility.
     */
    private var controlsState: VisibilityState? = null
    /**
     * Set when the hide fade is canceled, so the end callback that follows returns early instead
     * of setting the view GONE.
     */
    private var hidePending = false
    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * Set at the start of each dispatch and reset by this view's own onTouchEvent, so it stays
     * true only for events that never reach onTouchEvent.
     */
    private var touchActive: Boolean = false

    fun getShowControlsEvent(): Observable<Unit> {
        return showControlsViewHandler
    }

    fun getHideControlsHandler(): EventSignal {
        return hideControlsViewHandler
    }

    override fun onEngineAttached(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        playerProvider = divaEngine.playerProvider
        chromecastService = divaEngine.chromecastService
        showControlsViewHandler = EventSignal()
        hideControlsViewHandler = EventSignal()
        errorService = divaEngine.errorService
        uiService = divaEngine.uiService
        adService = divaEngine.playerEngine
        analyticsService = divaEngine.analyticsService
        pipService = divaEngine.recommendationController

        // Without a player provider nothing is subscribed and gestureDetector stays null, which
        // makes postAutoHide a no-op for this view.
        if (playerProvider != null) {
            // Syncs once before subscribing so the controls match the current state without
            // waiting for the next change.
            syncWithPlaybackState()
            EventBus.subscribe(playerProvider!!.playbackStateChanges, this) {
                syncWithPlaybackState()
            }
            errorService.errors.subscribe(this) {
                syncWithPlaybackState()
            }
            // Only entering fullscreen hides; leaving it does nothing here.
            disposables = disposables + divaEngine.playerEngine.fullscreenChanges.subscribeNow { fullscreen ->
                if (fullscreen)
                    hide()
            }
            // While an ad plays, every interaction hides the controls, even SHOW.
            disposables = disposables + divaEngine.uiService.interactions.subscribe(this) { interaction ->
                if (adService?.isAdPlaying() == true) hide()
                else when (interaction) {
                    UiService.Interaction.SHOW -> show()
                    UiService.Interaction.HIDE -> hide()
                    UiService.Interaction.SCHEDULE_HIDE -> scheduleHide()
                    else -> {}
                }
            }

            gestureDetector = GestureDetectorCompat(context, object : GestureCallback {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (!touchActive && !uiService.isInteractionLocked()) {
                        hide()
                    }
                    return false
                }
            })

            // 5000 is above the 1000 ms floor in setAutoHideDelay, so tablets get a 5 s delay.
            if (DivaUtils.DeviceUtils.isTablet(context)) {
                setAutoHideDelay(5000)
            }
        }
    }

    /**
     * Both branches can act in one call: with visibility blocked, no error and a paused stream in
     * an active activity, hide starts and show then runs.
     */
    private fun syncWithPlaybackState() {
        if(playerProvider == null ) return

        val playbackState = playerProvider!!.playbackState

        if (errorService.lastError == null) {
            if (uiService.isControlsVisibilityBlocked()) {
                hide()
            }
        }

        if (playbackState == PlaybackState.PAUSED || playbackState == PlaybackState.STOPPED || playbackState == PlaybackState.BUFFERING) {
            if (activityService.isActive) {
                show()
            }
        } else if (playbackState == PlaybackState.PLAYING) {
            postAutoHide()
        }
    }

    /**
     * The runnable is removed before its field is nulled, since removeCallbacks needs the same
     * instance that was posted.
     */
    override fun release() {
        removeCallbacks(hideRunnable)

        adService = null
        hideRunnable = null
        // With gestureDetector null, any later postAutoHide returns at once.
        gestureDetector = null

        playerProvider?.streamType?.unsubscribe(this)
        playerProvider?.playbackStateChanges?.unsubscribe(this)
        playerProvider = null
        analyticsService = null
        pipService = null
        errorService.errors.unsubscribe(this)
        visibilityListener = null
        showControlsViewHandler.dispose()
        hideControlsViewHandler.dispose()

        super.release()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchActive = true
        // If this view's own onTouchEvent runs during this call it clears touchActive, so show and
        // scheduleHide run only for events handled elsewhere.
        val retValue = super.dispatchTouchEvent(ev)
        if (touchActive) {
            show()
            scheduleHide()
        }
        // Cleared on release or cancel so the next gesture starts from a clean flag.
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            touchActive = false
        }
        return retValue
    }

    /**
     * Consumes the event only while the controls are appearing or appeared, so touches on hidden
     * controls are not claimed here.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchActive = false

        gestureDetector?.onTouchEvent(event)
        val visibilityState: VisibilityState = getVisibilityState()
        return touchActive || visibilityState == VisibilityState.APPEARING || visibilityState == VisibilityState.APPEARED
    }

    fun scheduleHide() {
        postAutoHide()
    }

    /**
     * Checked when the timer fires, not when it is posted. Any one of these blocks the hide: no
     * provider, alpha below 1, not playing, a cast connection not disconnected, interaction
     * locked, recommendations suppressed, an active touch, or playback locked.
     */
    protected open fun canAutoHide(): Boolean {
        if(playerProvider == null) return false
        if(alpha < 1) {
            return false
        }

        if(playerProvider!!.playbackState != PlaybackState.PLAYING) {
            return false
        }

        if(chromecastService.connectionState != ConnectionState.disconnected) {
            return false
        }

        if(uiService.isInteractionLocked()) {
            return false
        }

        if(pipService?.isSuppressed() == true) {
            return false
        }

        if(touchActive) {
            return false
        }

        return !uiService.isPlaybackLocked()
    }

    /**
     * An explicit state from show or hide wins; otherwise VISIBLE maps to APPEARED and INVISIBLE
     * or GONE to DISAPPEARED.
     */
    fun getVisibilityState(): VisibilityState {
        if(controlsState != null) return controlsState as VisibilityState

        if(visibility == View.VISIBLE) {
            return VisibilityState.APPEARED
        }
        return VisibilityState.DISAPPEARED
    }

    private fun autoHideIfEligible() {
        if(canAutoHide()) {
            hide()
        }
    }

    /**
     * Values of 1000 ms or less are ignored; 800 leaves timeout at its current value, for example
     * 3000.
     */
    fun setAutoHideDelay(delay: Int) {
        if(delay > 1000) {
            timeout = delay
        }
    }

    /**
     * Each call cancels the previous runnable, so only the latest call counts: two calls 2 s apart
     * with a 3000 ms timeout fire once, 5 s after the first.
     */
    fun postAutoHide() {
        if (gestureDetector == null) {
            return
        }

        removeCallbacks(hideRunnable)

        hideRunnable = Runnable {
            autoHideIfEligible()
        }

        postDelayed(hideRunnable, timeout.toLong())
    }

    /**
     * In open picture-in-picture mode the controls are never shown.
     */
    fun show() {
        val mode = engine?.pipManager?.mode
        if (mode == PipManager.PipState.Mode.PIP_OPEN) { return }

        // Runs before the visibility check, so a show on already visible controls still restarts
        // the hide timer.
        scheduleHide()
        if (controlsState == VisibilityState.APPEARING || controlsState == VisibilityState.APPEARED) return
        controlsState = VisibilityState.APPEARING

        this.visibility = View.VISIBLE
        visibilityListener?.onVisibilityChanged(true)
        // The shown events and analytics fire while the animation is being set up, before the fade
        // completes.
        val animator = this.animate()
        animator
                .alpha(1f)
                .setDuration(SHOW_DURATION_MS.toLong())
                .also {
                    analyticsService?.trackControlsShown()
                    showControlsViewHandler.fire()
                    uiService.setControlsVisible(true)
                }
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        // APPEARED is reached only when the fade ends; until then repeated show
                        // calls return early on APPEARING.
                        controlsState = VisibilityState.APPEARED
                        animator.setListener(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        MetadataLogger.log("anim canceled")
                    }
                })
    }

    fun hide() {
        // A hide during DISAPPEARING is ignored; one on DISAPPEARED skips the fade but still
        // applies GONE and notifies the listener again.
        val state = controlsState
        if (state == VisibilityState.DISAPPEARING) return
        if (state == VisibilityState.DISAPPEARED) {
            hideImmediately()
            return
        }

        analyticsService?.trackControlsHidden()
        controlsState = VisibilityState.DISAPPEARING
        // The listener is cleared before the new fade so the end callback of an interrupted show
        // cannot mark the controls APPEARED.
        val animator = this@BaseControlsView.animate()
        animator
                .setListener(null)
                .alpha(0f)
                .setDuration(HIDE_DURATION_MS.toLong())
                .also {
                    // Hidden events fire when the fade starts, not when the view is finally GONE.
                    hideControlsViewHandler.fire()
                    uiService.setControlsVisible(false)
                }
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        animator.setListener(null)
                        if (hidePending) {
                            hidePending = false
                            return
                        }

                        hideImmediately()
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        hidePending = true
                    }
                })
    }

    /**
     * Resetting alpha to 0 makes the next show fade in from fully transparent, and canAutoHide
     * stays false until alpha is back at 1.
     */
    fun hideImmediately() {
        this.visibility = View.GONE
        alpha = 0f
        controlsState = VisibilityState.DISAPPEARED
        visibilityListener?.onVisibilityChanged(false)
    }
}
