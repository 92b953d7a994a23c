/*
 * Fades a player controls overlay in and out in response to player state, error events, ad
 * activity, UI-service commands and touches. Services arrive through onModulesProvided, which must
 * run before the other methods because several lateinit fields are set only there; disposeAll
 * removes the subscriptions again. A four-value state stops showControls and hideControls from
 * restarting an animation that is already heading the same way. A posted runnable hides the
 * controls after the shared delay, but only if canAutoHide allows it. A show or hide that starts a
 * fade emits its signal and updates uiService.controlsVisibilityStatus.
 */
package com.renrovo.divamobilelib.ui

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.core.view.GestureDetectorCompat
import app.logging2.Logger
import com.renrovo.divacorelib.models.State
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.events.Signal
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.services.ChromecastService
import com.renrovo.divamobilelib.services.DAIService
import com.renrovo.divamobilelib.services.EndOfPlayModule
import com.renrovo.divamobilelib.services.ErrorService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.providers.MediaPlayerService
import android.view.GestureDetector
import com.renrovo.divamobilelib.utils.PlayerServiceHub

open class BaseControlsView @JvmOverloads  constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): BaseModuleView(context, attrs, defStyle) {
    lateinit private var activityService: ActivityService
    lateinit private var showControlsViewHandler: Signal
    lateinit private var hideControlsViewHandler: Signal
    private var mediaPlayerService: MediaPlayerService? = null
    lateinit private var chromecastService: ChromecastService
    lateinit private var errorService : ErrorService
    lateinit private var uiService: UIService
    private var daiService: DAIService? = null
    private var endOfPlayModule: EndOfPlayModule? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null

    private var hideRunnable: Runnable? = null
    private var visibilityListener: VisibilityListener? = null
    private var currentVisibility: VisibilityState? = null
    private var hideCancelled: Boolean = false
    private var gestureDetector: GestureDetectorCompat? = null
    private var touchInProgress: Boolean = false

    companion object {
        /**
         * The delay lives in the companion, so setHideDelay on any instance changes it for all of
         * them; the value is in milliseconds, as passed to postDelayed.
         */
        private var hideDelay: Int = 3000

        fun readHideDelay(): Int {
            return hideDelay
        }

        fun writeHideDelay(value: Int) {
            hideDelay = value
        }

        const val FADE_OUT_DURATION = 600
        const val FADE_IN_DURATION = 300
    }

    /**
     * Until the first show or hide sets currentVisibility, the view's own visibility decides:
     * VISIBLE reports APPEARED, while INVISIBLE and GONE both report DISAPPEARED.
     */
    val visibilityState: VisibilityState
        get() {
            val state = currentVisibility
            if (state == null) return when(this.visibility) {
                View.VISIBLE -> VisibilityState.APPEARED
                else -> VisibilityState.DISAPPEARED
            }
            return state
        }

    /**
     * Clearing the gesture detector makes restartHideTimer return early afterwards, so no hide
     * gets posted on a disposed view. Calling this before onModulesProvided throws, because
     * errorService and the signals are lateinit.
     */
    override fun disposeAll() {
        removeCallbacks(hideRunnable)
        hideRunnable = null
        gestureDetector = null
        this.mediaPlayerService?.videoModeChanged()?.unsubscribeOwner(this)
        this.mediaPlayerService?.stateChanged?.unsubscribeOwner(this)

        mediaPlayerService = null
        analyticsDispatcher = null
        daiService = null
        endOfPlayModule = null

        errorService.onError.unsubscribeOwner(this)
        visibilityListener = null
        showControlsViewHandler.dispose()
        this.hideControlsViewHandler.dispose()
        super.disposeAll()
    }

    private fun hideIfPossible() {
        if (this.canAutoHide()) {
            this.hideControls()
        }
    }

    /**
     * Does nothing until a media player service exists. An open multistream panel hides the
     * controls only while no error is set. After that, paused, stopped and buffering show the
     * controls when the activity service allows it, playing restarts the hide timer, and other
     * states leave visibility as it is.
     */
    private fun refreshVisibility() {
        val playerState = mediaPlayerService?.state ?: return
        if (errorService.error == null) {
            if (uiService.multistreamIsOpen) {
                hideControls()
            }
        }

        when(playerState) {
            State.PAUSED,
            State.STOPPED,
            State.BUFFERING -> if (activityService.canShowControls()) {
                    showControls()
                }
            State.PLAYING -> restartHideTimer()
            else -> {

            }
        }
    }

    /**
     * Subscriptions, the gesture detector and the TV delay are set up only when a media player
     * service exists; without one, gestureDetector stays null and the hide timer never starts.
     */
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        this.activityService = modulesProvider.activityService
        this.mediaPlayerService = modulesProvider.mediaPlayerService
        this.chromecastService = modulesProvider.chromecastService
        this.showControlsViewHandler = Signal()
        this.hideControlsViewHandler = Signal()
        this.errorService = modulesProvider.errorService
        this.daiService = modulesProvider.daiService
        this.uiService = modulesProvider.uiService
        this.analyticsDispatcher = modulesProvider.analyticsDispatcher
        this.endOfPlayModule = modulesProvider.endOfPlayModule

        val mps = mediaPlayerService ?: return
        refreshVisibility() // first kick
        mps.stateChanged.observeOnUi(this){
            refreshVisibility() // second kick
        }
        //autotrigger to show error
        errorService.onError.subscribe(this) {
            refreshVisibility()
        }
        // An ad becoming active hides the controls; an ad ending does not bring them back.
        addDisposable(modulesProvider.daiService.adActiveChange.subscribeInternal{
            if(it) {
                hideControls()
            }
        })
        // While an ad is active, every command hides the controls, whatever was requested.
        addDisposable(modulesProvider.uiService.controlsInteractionChangeEvent.subscribe(this) {
            // check if the player has to show the control view
            daiService?.let { daiService ->
                if (daiService.adActive) {
                    hideControls()
                    return@subscribe
                }
            }
            // else continue
            if (it == UIService.ControlsInteraction.SHOW) {
                if (activityService.canShowControls()) {
                    this.showControls()
                }
            } else if (it == UIService.ControlsInteraction.HIDE) {
                this.hideControls()
            } else if (it == UIService.ControlsInteraction.SCHEDULE_HIDE) {
                this.scheduleHide()
            }
        })
        // A tap handled by this view itself, rather than by a child, hides the controls unless the
        // enhanced timeline details are showing. Returning false leaves the event to
        // onTouchEvent's own result.
        gestureDetector = GestureDetectorCompat(getContext(), object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if(!touchInProgress && !uiService.enhancedTimelineDetailsVisibility) {
                    hideControls()
                }
                return false
            }
        })

        // 5000 ms passes setHideDelay's check because it is above 1000.
        if (AndroidUtils.ActivityUtils.isTelevision(context)) {
            setHideDelay(5000)
        }
    }

    /**
     * Returns false while the view is still partly faded or when no media player service exists.
     * The controls may hide only in PLAYING, and then only when the cast state is DISCONNECTED, no
     * touch is in progress, and no timeline details, end-of-play module, TV seekbar focus or CC
     * popup is active.
     */
    protected open fun canAutoHide(): Boolean {
        return mediaPlayerService?.let { mps ->
            if (this.alpha < 1f) return false
            mps.state.let {
                return when(it){
                    State.PLAYING ->
                        chromecastService.connectionState == ChromecastConnectionState.DISCONNECTED &&
                                !uiService.enhancedTimelineDetailsVisibility &&
                                !(endOfPlayModule?.isVisible ?: false) && !touchInProgress &&
                                !uiService.tvSeekarFocused &&
                                !(modulesProvider?.audioCCModule?.atCCPopupVisible ?: false)
                    else -> false
                }

            }
        } ?: return false
    }

    /**
     * Values of 1000 ms or less are ignored, so setHideDelay(800) keeps the previous delay.
     */
    fun setHideDelay(delay: Int) {
        if (delay > 1000) {
            writeHideDelay(delay)
        }
    }

    /**
     * A hide already under way is left alone, and an already hidden view just re-runs markHidden.
     * Clearing the listener before the fade stops a pending show listener from setting APPEARED
     * partway through the hide.
     */
    fun hideControls() {
        val state = currentVisibility
        if (state == VisibilityState.DISAPPEARING) return
        if (state == VisibilityState.DISAPPEARED) {
            markHidden()
            return
        }

        // track close player controls
        analyticsDispatcher?.trackControlbarClose(
            this.modulesProvider?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO ,
                this.modulesProvider?.fragment is MulticamFragment,
                this.modulesProvider?.configuration?.highlightsMode != ClipDurationFilter.NONE
        )
        currentVisibility = VisibilityState.DISAPPEARING
        val anim = animate()
        anim.setListener(null).alpha(0f).duration = FADE_OUT_DURATION.toLong()
        hideControlsViewHandler.emit()
        uiService.controlsVisibilityStatus = false
        anim.setListener(HideAnimationListener(anim, this))
    }

    /**
     * Completes a hide only when the fade runs to its end. A cancel sets hideCancelled, and the
     * end callback that follows consumes that flag instead of calling markHidden, leaving the view
     * visible for whatever interrupted it.
     */
    private class HideAnimationListener(private val animator: ViewPropertyAnimator,
                                        private val view: BaseControlsView) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            animator.setListener(null)
            if (view.hideCancelled) {
                view.hideCancelled = false
                return
            }
            view.markHidden()
        }

        override fun onAnimationCancel(animation: Animator) {
            view.hideCancelled = true
        }

        override fun onAnimationStart(animation: Animator) {}
    }

    /** Other names its callers use: the show/hide signals and calls. */
    val onControlsOpened: Signal get() = showControlsViewHandler
    val onControlsClosed: Signal get() = hideControlsViewHandler
    fun show() = showControls()
    fun hide() = hideControls()

    /**
     * GONE removes the view from layout and touch dispatch, and alpha 0 makes the next
     * showControls fade in from fully transparent.
     */
    fun markHidden() {
        this.visibility = View.GONE
        alpha = 0f
        currentVisibility = VisibilityState.DISAPPEARED
        visibilityListener?.onVisibilityChanged(false)
    }

    fun scheduleHide() {
        restartHideTimer()
    }

    /**
     * Each call replaces the pending runnable, so the hide fires hideDelay after the latest call.
     * For example, with a 3000 ms delay, calls at 0 and 2000 ms give one hide check at 5000 ms.
     */
    fun restartHideTimer() {
        gestureDetector ?: return

        removeCallbacks(hideRunnable)
        hideRunnable = Runnable {
            this.hideIfPossible()
        }

        postDelayed(hideRunnable, hideDelay.toLong())
    }

    /**
     * The timer restarts even when the controls are already shown, so repeated shows keep them up.
     * Otherwise the view turns VISIBLE before fading in and reaches APPEARED only when the fade
     * ends; a cancelled fade does not change the state.
     */
    fun showControls(){
        scheduleHide()
        val state = currentVisibility
        if (state == VisibilityState.APPEARING || state == VisibilityState.APPEARED) return
        currentVisibility = VisibilityState.APPEARING
        this.visibility = View.VISIBLE
        visibilityListener?.onVisibilityChanged(true)
        val anim = animate()
        anim.alpha(1f).duration = FADE_IN_DURATION.toLong()

        // track open player controls
        analyticsDispatcher?.trackControlbarOpen(
            this.modulesProvider?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO ,
            this.modulesProvider?.fragment is MulticamFragment,
            this.modulesProvider?.configuration?.highlightsMode != ClipDurationFilter.NONE
        )

        showControlsViewHandler.emit()
        uiService.controlsVisibilityStatus = true
        anim.setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                currentVisibility = VisibilityState.APPEARED
                anim.setListener(null)
            }

            override fun onAnimationCancel(animation: Animator) {
                Logger.debug("anim canceled")
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * This view's own onTouchEvent clears touchInProgress, so the flag is still true here only
     * when a child handled the event, and only then are the controls shown. UP or CANCEL clears
     * the flag after this check.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        touchInProgress = true
        val consumed = super.dispatchTouchEvent(ev)
        if (touchInProgress) {
            showControls()
            scheduleHide()
        }

        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            touchInProgress = false
        }
        return consumed
    }

    /**
     * Consumes the gesture while the controls are appearing or visible, so later events of a tap
     * keep arriving here for the detector.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchInProgress = false
        gestureDetector?.onTouchEvent(event)
        val s = visibilityState
        return touchInProgress || s == VisibilityState.APPEARING || s == VisibilityState.APPEARED
    }

    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    val hideControlsSignal: Signal
        get() {
            return hideControlsViewHandler
        }
    val showControlsStream: Stream<Unit>
        get() {
            return showControlsViewHandler
        }

    /**
     * The two transitional values let show and hide tell a running fade from a finished one.
     */
    enum class VisibilityState {
        APPEARING,
        APPEARED,
        DISAPPEARING,
        DISAPPEARED,
    }
}
