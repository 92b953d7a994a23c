/*
 * Shows the ad play/pause overlay: a button that pauses or resumes the ad, or a progress view
 * while the ad loads, inside a controls layout that fades in and out. bindEngine collects services
 * from the engine and subscribes to ad, orientation, vocabulary and foreground events, most of
 * which go through refreshState into syncVisibility and updatePlayPauseButton. adState tracks the
 * fade: showControls and hideControls move it through the layout's animator, and resetToHidden
 * ends it in DISAPPEARED. Each showControls call restarts a 3000 ms timer that hides the controls
 * only if canAutoHide agrees. inflateViews must run before bindEngine, which uses the lateinit
 * views.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.events.EventSignal
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticsService
import com.renrovo.divaandroidlib.services.CastConnection
import com.renrovo.divaandroidlib.services.ConnectionState
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.AdsProvider
import util.DisposableUtils

class AdvPlayPauseView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyle: Int = 0) : BaseDivaView(context, attrs, defStyle) {

    /**
     * Called with true when showControls starts a fade-in, and with false each time resetToHidden
     * runs, including repeat calls while already hidden.
     */
    interface VisibilityListener {
        fun onControlsVisibilityChanged(isControlsShown: Boolean)
    }

    /**
     * Durations in milliseconds: the fade-in and fade-out lengths passed to the view animator, and
     * the postDelayed delay before an auto-hide attempt.
     */
    companion object {
        const val APPEAR_DURATION = 300
        const val DISAPPEAR_DURATION = 600
        const val AUTO_HIDE_DELAY = 3000
    }

    /**
     * APPEARED is set only when the fade-in animation ends, and DISAPPEARED only by resetToHidden.
     */
    enum class AdState {
        APPEARING,
        APPEARED,
        DISAPPEARING,
        DISAPPEARED,
    }

    private lateinit var playPauseButton: ImageButton
    private var adLoadingText: TextView? = null
    private var progressBar: View? = null

    private lateinit var adControls: RelativeLayout

    private var settings: SettingsService? = null
    private var player: AdsProvider? = null
    private var stringProvider: VocabularyService? = null
    private var castConnection: CastConnection? = null
    private var castService: AnalyticsService? = null
    private var orientation: ActivityService? = null
    private var adManager: UiService? = null

    /**
     * Null until the first show or hide; showControls and hideControls both treat null as a state
     * to leave, so either call animates.
     */
    private var adState: AdState? = null
    /**
     * Set by the fade-out's cancel callback, then read and cleared by its end callback, which the
     * animator also calls after a cancel.
     */
    private var animationCanceled = false
    /**
     * Holds the one pending auto-hide task so restartAutoHideTimer can remove it before posting a
     * new one.
     */
    private var hideRunnable: Runnable? = null
    private var visibilityListener: VisibilityListener? = null
    /**
     * While true, canAutoHide refuses; onPlayingChanged sets it back to false.
     */
    private var suppressAutoHide = false

    private val onAppear = EventSignal()
    private val onDisappear = EventSignal()

    private fun showProgressBar() {
        playPauseButton.visibility = GONE
        progressBar?.visibility = VISIBLE
    }

    /**
     * Any orientation other than PORTRAIT, including a null result when no ActivityService is
     * bound, gets the larger 15 dp padding.
     */
    fun updatePadding() {
        if (this.orientation?.currentOrientation() == ActivityService.Orientation.PORTRAIT) {
            val pixels = DeviceUtils.DimensionUtils.dpToPx(context, 7)
            this.playPauseButton.setPadding(pixels, pixels, pixels, pixels)
        } else {
            val pixels = DeviceUtils.DimensionUtils.dpToPx(context, 15)
            this.playPauseButton.setPadding(pixels, pixels, pixels, pixels)
        }
    }

    /**
     * Paused shows the play icon and brings up the controls; playing with pause allowed shows the
     * pause icon and hides the controls at once, without a fade. If neither holds, icon and
     * controls stay as they are.
     */
    fun updatePlayPauseButton() {
        if (player?.isAdLoading() == true) {
            // When the ad is loading, do not update anything.
            return
        }

        // A missing player counts as pause not enabled.
        val isPauseEnabled = player?.isPauseEnabled() ?: false
        if (player?.isAdPaused() == true) {
            playPauseButton.setImageResource(ResourceIds.Colors.ic_play)
            playPauseButton.tag = "play"

            showControls()
        } else if (isPauseEnabled) {
            playPauseButton.setImageResource(ResourceIds.Colors.ic_pause)
            playPauseButton.tag = "pause"

            resetToHidden()
        }
    }

    /**
     * Re-run on each vocabulary change, so the loading text follows the current translation.
     */
    private fun updateLoadingText() {
        this.adLoadingText?.text = stringProvider?.translate("diva_ad_loading_text")
    }

    /**
     * While loading, syncVisibility shows the progress view and controls, and
     * updatePlayPauseButton then returns without touching them.
     */
    fun refreshState() {
        syncVisibility()
        updatePlayPauseButton()
    }

    fun scheduleAutoHide() {
        restartAutoHideTimer()
    }

    protected fun canAutoHide(): Boolean {
        // Refuses while the controls are not fully opaque, so a timer firing during a fade or
        // after a hide does nothing; after the 300 ms fade-in alpha is 1, so the 3000 ms timer can
        // hide them.
        if (adControls.alpha < 1.0f) {
            return false
        }

        if (player?.isAdPaused() == true) {
            // We are paused.
            return false
        }

        return !suppressAutoHide
    }

    fun isControlsShown(): Boolean {
        // True only while fading in or fully shown. DISAPPEARING and DISAPPEARED report false.
        return adState == AdState.APPEARING || adState == AdState.APPEARED
    }

    /**
     * Loading forces the controls visible with the progress view; otherwise only the progress view
     * is swapped for the button, and the controls' visibility is left alone.
     */
    fun syncVisibility() {
        if (player?.isAdLoading() == true) {
            showProgressBar()
            showControls()
        } else {
            showPlayPauseButton()
        }
    }

    fun onPlayingChanged() {
        suppressAutoHide = false

        // In DISAPPEARING, alpha is normally already below 1, so canAutoHide refuses and the
        // running fade-out continues.
        when (adState) {
            AdState.DISAPPEARING -> {
                hideIfAllowed()
            }
            AdState.APPEARED -> {
                // With no CastConnection bound the call yields null, which differs from
                // disconnected, so the controls are kept shown then too.
                if (castConnection?.connectionState() != ConnectionState.disconnected) {
                    // While a Cast connection is not disconnected, keep the controls shown.
                    showControls()
                } else {
                    hideIfAllowed()
                }
            }
            else -> {
                // Null, DISAPPEARED and APPEARING all land here; for APPEARING this only restarts
                // the timer.
                showControls()
            }
        }
    }

    fun onPlayPauseClick() {
        // Loading is read from the progress view, which syncVisibility keeps in step with
        // isAdLoading; a missing progress view counts as not loading.
        val isLoading: Boolean = progressBar?.visibility == VISIBLE
        if (isLoading) {
            return
        }

        val isPauseEnabled = player?.isPauseEnabled() ?: false
        // The click notification is sent before the actual resume or pause; a playing ad with
        // pause disabled ignores the click.
        if (player?.isAdPaused() == true) {
            player?.onResumeClicked()
            player?.resume()
        } else if (isPauseEnabled) {
            player?.onPauseClicked()
            player?.pause()
        }
    }

    fun restartAutoHideTimer() {
        // Removing the previous task first means only the latest call's timer fires, 3000 ms after
        // that call.
        this.removeCallbacks(hideRunnable)
        this.hideRunnable = Runnable { hideIfAllowed() }
        this.postDelayed(hideRunnable, AUTO_HIDE_DELAY.toLong())
    }

    private fun hideIfAllowed() {
        if (canAutoHide()) {
            hideControls()
        }
    }

    fun showControls() {
        // The timer restarts on every call, even when already shown, so repeated calls push the
        // hide back.
        scheduleAutoHide()

        if ((adState != AdState.APPEARING) && (adState != AdState.APPEARED)) {
            adState = AdState.APPEARING

            adControls.visibility = View.VISIBLE
            visibilityListener?.onControlsVisibilityChanged(true)

            // animate() returns the view's shared animator, so this listener replaces any other
            // set on it.
            val animator = adControls.animate()

            animator.setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }
                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationStart(animation: Animator) {
                }
                override fun onAnimationEnd(animation: Animator) {
                    adState = AdState.APPEARED
                    // Cleared so later animations on the shared animator do not set APPEARED
                    // again.
                    animator.setListener(null)
                }
            })

            // Fades from the current alpha, which is 0 after resetToHidden, up to 1 over 300 ms.
            animator.alpha(1f).setDuration(APPEAR_DURATION.toLong())

            onAppear.trigger()
        }
    }

    fun hideControls() {
        if (adState == AdState.DISAPPEARING) {
            // We are already disappearing.
            return
        }
        val isDisappeared = (adState == AdState.DISAPPEARED)
        // Already hidden: resetToHidden reapplies GONE and alpha 0 and notifies the listener with
        // false again.
        if (isDisappeared) {
            resetToHidden()
            return
        }

        // A null state also gets here and starts a fade-out.
        adState = AdState.DISAPPEARING

        val animator = adControls.animate()
        animator.setListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
                // Remember the cancel so that onAnimationEnd skips the reset.
                animationCanceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                animator.setListener(null)

                // A canceled animation does not reset the controls to hidden.
                if (animationCanceled) {
                    animationCanceled = false
                } else {
                    resetToHidden()
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        // Fades to 0 over 600 ms; a normal end then sets GONE and DISAPPEARED through
        // resetToHidden.
        animator.alpha(0f)?.duration = DISAPPEAR_DURATION.toLong()

        onDisappear.trigger()
    }

    private fun showPlayPauseButton() {
        progressBar?.visibility = GONE
        playPauseButton.visibility = VISIBLE
    }

    fun resetToHidden() {
        // Clearing the listener before cancel keeps either fade's callbacks from running, so
        // APPEARED cannot be set after this hide.
        adControls.animate().setListener(null)
        adControls.animate().cancel()
        adControls.visibility = GONE
        // Alpha 0 makes the next showControls fade from fully transparent, and makes canAutoHide
        // refuse until then.
        adControls.alpha = 0.0f
        adState = AdState.DISAPPEARED
        visibilityListener?.onControlsVisibilityChanged(false)
    }

    override fun release() {
        // The vocabulary handler was added with addHandler, not collected into disposables, so it
        // is removed here with this view as owner.
        this.stringProvider?.changeEvent()?.unsubscribe(this)
        this.stringProvider = null
        this.player = null
        this.orientation = null

        playPauseButton.setOnClickListener(null)
        this.adManager = null

        this.settings = null
        this.player = null
        this.stringProvider = null
        this.castConnection = null
        this.castService = null
        this.orientation = null

        // super.release runs after this view drops its click listener and service references.
        super.release()
    }

    override fun inflateViews(viewContext: Context) {
        // Must run before bindEngine or any method using playPauseButton or adControls, the
        // lateinit views set here.
        View.inflate(context, ResourceIds.LayoutRes.ad_play_pause_view, this)

        this.playPauseButton = findViewById<ImageButton>(ResourceIds.IdRes.ad_play_pause_button)
        this.adLoadingText = findViewById<TextView>(ResourceIds.IdRes.ad_loading_text)
        this.progressBar = findViewById<View>(ResourceIds.IdRes.ad_loading_progress)

        this.adControls = findViewById<RelativeLayout>(ResourceIds.IdRes.ad_controls)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bindEngine(divaEngine: DivaEngine) {
        this.settings = divaEngine.settingsService()
        this.player = divaEngine.adsProvider()
        this.stringProvider = divaEngine.vocabularyService()
        this.castConnection = divaEngine.castConnection()
        this.castService = divaEngine.analyticsService()
        this.orientation = divaEngine.activityService()
        this.adManager = divaEngine.uiService()

        this.disposables = DisposableUtils.plus(disposables, orientation?.orientationChanged()?.subscribe(this) { this.updatePadding() })
        this.updatePadding()

        this.stringProvider?.changeEvent()?.addHandler(this) { this.updateLoadingText() }
        this.updateLoadingText()

        // Play-state changes go to onPlayingChanged; the five changes below all re-run
        // refreshState.
        this.disposables = DisposableUtils.plus(disposables, player?.adPlayingChanged()?.subscribe(this) { this.onPlayingChanged() })

        this.disposables = DisposableUtils.plus(disposables, player?.adLoadingChanged()?.subscribe(this) { this.refreshState() })
        this.disposables = DisposableUtils.plus(disposables, player?.adPausedChanged()?.subscribe(this) { this.refreshState() })
        this.disposables = DisposableUtils.plus(disposables, player?.pauseEnabledChanged()?.subscribe(this) { this.refreshState() })
        this.disposables = DisposableUtils.plus(disposables, player?.adStartedChanged()?.subscribe(this) { this.refreshState() })
        this.disposables = DisposableUtils.plus(disposables, player?.adCompletedChanged()?.subscribe(this) { this.refreshState() })
        this.disposables = DisposableUtils.plus(disposables, adManager?.foregroundChanged()?.subscribe(this) {
            // Only a return to the foreground clears the user pause and refreshes; leaving the
            // foreground is ignored.
            if (it) {
                player?.setUserPaused(false)
                refreshState()
            }
        })

        // Sets the first progress view, icon and controls state from the player before any event
        // arrives.
        refreshState()

        // The click listener is attached last, after the view shows the player's state.
        this.playPauseButton.setOnClickListener { this.onPlayPauseClick() }
    }
}
