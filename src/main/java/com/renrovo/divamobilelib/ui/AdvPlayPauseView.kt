/*
 * Shows the ad play/pause button, a loading indicator and an ad controls overlay that fades in and
 * out over the player. Once the services arrive from PlayerServiceHub, each change of ad phase,
 * loading, playing, single or paused state calls refreshAdState, which picks the visible widget
 * and the button icon. Showing the controls starts a fade to full opacity and schedules a hide
 * after a delay. The hide fades them out and then collapses them to GONE. visibilityState and
 * isHideDeferred, shared between these methods and the animator listeners, stop an animation that
 * is already running from being restarted.
 */
package com.renrovo.divamobilelib.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.models.DictionaryClean
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.events.Signal
import com.renrovo.divamobilelib.services.ADVService
import com.renrovo.divamobilelib.services.ActivityService
import com.renrovo.divamobilelib.services.AnalyticsDispatcher
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.services.ChromecastService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class AdvPlayPauseView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyle: Int = 0
) : BaseModuleView(context, attributes, defStyle) {

    companion object {
        // Constants related to controls visibility
        const val DISAPPEAR_DURATION = 600
        /**
         * All three values are milliseconds. HIDE_DELAY is passed to postDelayed, and the other
         * two are passed to the animators' setDuration.
         */
        const val HIDE_DELAY = 3000
        const val APPEAR_DURATION = 300
    }
    // Enum for the visibility state of player's controls
    enum class VisibilityState {
        /**
         * visibilityState starts as null. Every when block below treats null like DISAPPEARED, so
         * the first show fades in and the first hide starts a fade-out.
         */
        APPEARING, APPEARED, DISAPPEARING, DISAPPEARED
    }

    // Callback to notify internal controls' visibility
    interface VisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    // Modules to be injected
    private var adService: ADVService? = null
    private var dictionary: DictionaryClean? = null
    private var chromecastService: ChromecastService? = null
    private var analyticsDispatcher: AnalyticsDispatcher? = null
    private var activityService: ActivityService? = null
    private var uiService: UIService? = null

    // Views
    private lateinit var playPauseButton: ImageButton
    private lateinit var adControls : RelativeLayout
    private var loadingText: TextView? = null
    private var loadingView: View? = null

    private var visibilityState: VisibilityState? = null
    /**
     * Set when a hide fade is cancelled, and read and cleared by the next end callback. A
     * cancelled fade therefore does not collapse the controls.
     */
    private var isHideDeferred = false
    private var hideRunnable: Runnable? = null

    private var visibilityListener: VisibilityListener? = null

    override fun disposeAll() {
        dictionary = null
        adService = null
        activityService = null
        // playPauseButton is lateinit, so this needs onContextReady to have run first.
        playPauseButton.setOnClickListener(null)
        uiService = null
        adService = null
        dictionary = null
        chromecastService = null
        analyticsDispatcher = null
        activityService = null
        super.disposeAll()
    }
    private val appearTrigger = Signal()
    private val disappearTrigger = Signal()
    private var isAdTapPending = false

    override fun onContextReady(context: Context) {
        // Binds the views that onModulesProvided and every update method use. This must run before
        // them, because the button and controls are lateinit.
        View.inflate(this.context, R.layout.adv_play_pause_view, this)
        playPauseButton = findViewById(R.id.ad_play_pause_button)
        loadingText = findViewById(R.id.ad_loading_text)
        loadingView = findViewById(R.id.ad_loading_view)
        adControls = this.findViewById(R.id.ad_controls)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        adService = modulesProvider.advService
        dictionary  = modulesProvider.configuration.dictionary
        chromecastService = modulesProvider.chromecastService
        analyticsDispatcher = modulesProvider.analyticsDispatcher
        activityService = modulesProvider.activityService
        uiService = modulesProvider.uiService
        // Each orientation change reapplies the padding. The direct call after it covers the
        // orientation that is current when modules arrive.
        addDisposable(activityService?.onOrientationChanged?.subscribe(this) { updatePlayPausePadding() })
        updatePlayPausePadding()
        setLoadingText()
        addDisposable(adService?.adIsTapped?.subscribe(this) { onAdTapped() })
        addDisposable(adService?.isAdPhaseChange?.subscribe(this) { refreshAdState() })
        addDisposable(adService?.isAdLoadingChange?.subscribe(this) { refreshAdState() })
        addDisposable(adService?.adIsPlayingChange?.subscribe(this) { refreshAdState() })
        addDisposable(adService?.adIsInSingleChange?.subscribe(this) { refreshAdState() })
        addDisposable(adService?.adIsPausedChange?.subscribe(this) { refreshAdState() })
        // Only a true event clears the paused flag, so a new video does not start with controls
        // stuck in the paused layout.
        addDisposable(uiService?.videoSwitchEvent?.subscribe(this) {
            if (it) {
                adService?.adIsPaused = false
                refreshAdState()
            }
        })
        // Syncs the view with the ad state that exists before any change signal fires.
        refreshAdState()

        playPauseButton.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            togglePlayPause()
        }
    }

    private fun showPlayPauseButton() {
        loadingView?.visibility = GONE
        playPauseButton.visibility = VISIBLE
    }

    private fun showLoadingView() {
        playPauseButton.visibility = GONE
        loadingView?.visibility = VISIBLE
    }

    private fun setLoadingText() {
        loadingText?.text = dictionary?.getMessageOrPlaceholder("diva_ad_loading_text")
    }

    fun updatePlayPausePadding() {
        // Portrait uses 7 dp on all four sides and any other orientation uses 15 dp, converted to
        // pixels for this context.
        if (activityService?.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT) {
            val padding = AndroidUtils.DimensionUtils.dpToPx(this.context, 7)
            playPauseButton.setPadding(
                padding, padding, padding, padding
            )
        } else {
            val padding = AndroidUtils.DimensionUtils.dpToPx(this.context, 15)
            playPauseButton.setPadding(
                padding, padding, padding, padding
            )
        }
    }
    fun updateLoadingState() {
        // While an ad is loading, the spinner replaces the button and the controls are shown so
        // the spinner can be seen. Without a service this counts as not loading.
        if (adService?.isAdLoading == true) {
            showLoadingView()
            showAdControls()
        } else {
            showPlayPauseButton()
        }
    }

    fun updatePlayPauseButton() {

        // During loading the icon and controls are left alone. togglePlayPause also ignores clicks
        // while the spinner is visible.
        if (adService?.isAdLoading == true) {
            return
        }

        val isAdPlaying = adService?.adIsPlaying == true
        val isAdPaused = adService?.adIsPaused == true

        // Paused is checked before playing. If both flags are false, the icon, tag and controls
        // stay unchanged.
        if (isAdPaused) {
            playPauseButton.setImageResource(R.drawable.ic_ad_play)
            playPauseButton.tag = "play"
            showAdControls()
        } else if (isAdPlaying) {
            playPauseButton.setImageResource(R.drawable.ic_ad_pause)
            playPauseButton.tag = "pause"
            // A playing ad collapses the controls at once, with no fade.
            hideAdControlsNow()
        }
    }

    fun refreshAdState() {
        // Loading state goes first so that updatePlayPauseButton's early return leaves the spinner
        // in place.
        updateLoadingState()
        updatePlayPauseButton()
    }

    private fun togglePlayPause() {
        // Clicks are ignored while the loading spinner is visible.
        if (loadingView?.visibility == VISIBLE) {
            return
        }

        val isAdPlaying = adService?.adIsPlaying == true
        val isAdPaused = adService?.adIsPaused == true

        if (isAdPaused) {
            adService?.trackAdPlayClick()
            adService?.resume()
        } else if (isAdPlaying) {
            adService?.trackAdPauseClick()
            adService?.pause()
        }
    }

    fun resetHideTimer() {
        scheduleHide()
    }

    fun scheduleHide() {
        // Removing the earlier runnable keeps only one hide pending. For example, a tap at 0 ms
        // and another at 2000 ms make the hide check run at 5000 ms, not at 3000 ms.
        removeCallbacks(hideRunnable)
        hideRunnable = Runnable { hideAfterDelay() }
        postDelayed(hideRunnable, HIDE_DELAY.toLong())
    }

    fun onAdTapped() {
        // Nothing in this view sets isAdTapPending to true, so this only makes sure
        // canHideAdControls is not blocked by it.
        isAdTapPending = false
        when (visibilityState) {

            // While fading out, canHideAdControls sees an alpha below 1 and returns false, so this
            // call does nothing.
            VisibilityState.DISAPPEARING -> {
                hideAfterDelay()
            }

            VisibilityState.APPEARED -> {
                // With no Chromecast service the state is null, which is not DISCONNECTED, so the
                // controls stay up and their hide timer restarts. Only a disconnected cast lets a
                // tap dismiss visible controls.
                if (chromecastService?.connectionState != ChromecastConnectionState.DISCONNECTED) {
                    showAdControls()
                } else {
                    hideAfterDelay()
                }
            }

            else -> {
                showAdControls()
            }
        }
    }

    protected fun canHideAdControls() : Boolean {
        // An alpha below 1 means a fade is in progress or the controls are hidden, so the timer
        // does not start a new hide.
        if (adControls.alpha < 1.0f) {
            return false
        }
        // Paused ads keep their controls. The timer fires but is refused here until playback
        // resumes and a later show reschedules it.
        if (adService?.adIsPaused == true) {
            return false
        }
        if (isAdTapPending) {
            return false
        }
        return true
    }

    fun hideAdControls() {
        when (visibilityState) {
            VisibilityState.DISAPPEARING -> return
            // Already hidden controls are collapsed again at once. This also re-notifies the
            // listener with false.
            VisibilityState.DISAPPEARED -> hideAdControlsNow()
            else -> {
                visibilityState = VisibilityState.DISAPPEARING

                val animator = adControls.animate()
                // The listener gets this animator so it can detach itself when the fade ends.
                animator.setListener(HideAnimatorListener(animator, this@AdvPlayPauseView))
                animator.alpha(0.0f)?.setDuration(DISAPPEAR_DURATION.toLong())
                disappearTrigger.emit()
            }
        }
    }

    fun hideAdControlsNow() {
        // The listener is cleared before cancel so that HideAnimatorListener does not receive the
        // cancel and mark the next hide as deferred.
        adControls.animate().setListener(null)
        adControls.animate().cancel()
        adControls.visibility = GONE
        adControls.alpha = 0.0f
        visibilityState = VisibilityState.DISAPPEARED
        visibilityListener?.onVisibilityChanged(false)
    }

    private fun hideAfterDelay() {
        if (canHideAdControls()) {
            hideAdControls()
        }
    }

    fun showAdControls() {
        // The timer restarts even when the controls are already appearing or appeared, so repeated
        // taps keep them on screen longer.
        resetHideTimer()

        when (visibilityState) {
            VisibilityState.APPEARING, VisibilityState.APPEARED -> return
            else -> { // Continue
            }
        }

        // Any other state, including DISAPPEARING and null, starts a fade-in from the current
        // alpha.
        visibilityState = VisibilityState.APPEARING

        adControls.visibility = VISIBLE
        visibilityListener?.onVisibilityChanged(true)
        val animator = adControls.animate()
                // Only the end callback matters here. It marks the controls APPEARED and detaches
                // itself so a later animation does not report back to it.
                animator.setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        visibilityState = VisibilityState.APPEARED
                        animator.setListener(null)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                animator.alpha(1.0f).setDuration(APPEAR_DURATION.toLong())
                appearTrigger.emit()

    }

    /**
     * Completes a fade-out. For example, after a 600 ms fade the end callback calls
     * hideAdControlsNow, which sets GONE and DISAPPEARED. If the animator reported a cancel first,
     * the end callback only clears the flag and leaves the state as it is.
     */
    private class HideAnimatorListener(
        private var animator: ViewPropertyAnimator,
        private var view: AdvPlayPauseView
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // Detaching first stops this listener from seeing callbacks from later animations on
            // the same view.
            animator.setListener(null)
            if (view.isHideDeferred) {
                view.isHideDeferred = false
                return
            }
            view.hideAdControlsNow()
        }

        override fun onAnimationCancel(animation: Animator) {
            // Android calls onAnimationCancel before onAnimationEnd. This flag tells the end
            // callback that follows not to hide the controls.
            view.isHideDeferred = true
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
