/*
 * Shows the engine's current push alert as an overlay banner: it fills in the icon, title and
 * message, moves the view to its resting position and sets up automatic dismissal. bindEngine
 * subscribes to push changes, orientation, display mode, suppression changes and lifecycle
 * suppressions. Each of these leads to updateAlert, hideAlert or an analytics report. The
 * suppressed flag is shared by these paths and blocks both drawing and the dismiss timer. The view
 * fields are filled only by initViews, and unbindListeners clears them, so before or after that
 * the null-guarded updates do nothing.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds.Colors
import com.renrovo.divaandroidlib.ResourceIds.IdRes
import com.renrovo.divaandroidlib.ResourceIds.LayoutRes
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.services.AlertAction
import com.renrovo.divaandroidlib.services.PushEngine.AlertItem
import com.renrovo.divaandroidlib.services.PushEngine.PushEvent

class AlertView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : OverlayView(context, attrs, defStyleAttr) {

    private var icon: ImageView? = null

    private var dismissView: View? = null

    private var titleView: FontTextView? = null

    private var messageView: FontTextView? = null

    private var restingY: Float = 0f

    /**
     * Set from the engine config on bind and then from lifecycle suppressions. While true,
     * updateAlert hides the view and scheduleDismiss posts nothing.
     */
    private var suppressed = false

    /**
     * Needs both a current push event and a theme. Any pending dismiss is cancelled before a new
     * one is posted, so at most one timer is queued. Back-action alerts get no new timer, so they
     * stay until tapped or cleared.
     */
    private fun scheduleDismiss() {
        engine?.playbackService?.currentPushEvent?.let { event ->
            engine?.settingsService?.theme?.let { theme ->
                val alert = event.item as? AlertItem
                if (alert != null && !suppressed) {
                    removeCallbacks(dismissRunnable)
                    if (!AlertItem.isBackAction(alert)) {
                        postDelayed(dismissRunnable, theme.alertConfig.dismissDelay)
                    }
                }
            }
        }
    }

    private fun updateAlertViews(event: PushEvent, animate: Boolean) {
        val alert = event.item as? AlertItem
        alert?.let {
            engine?.let {
                // In embedded windowed mode or while playback is hidden, the alert is cleared in
                // the playback service instead of being drawn.
                if (it.uiService.displayMode == DisplayMode.EMBEDDED_WINDOWED || it.uiService.isPlaybackHidden) {
                    it.playbackService.clearAlert()
                } else {
                    if (AlertItem.isBackAction(alert)) {
                        icon?.setImageResource(Colors.alertBackIcon)
                    } else {
                        icon?.setImageResource(Colors.alertIcon)
                    }
                    if (AlertItem.isBackAction(alert)) {
                        titleView?.setText(it.localizer.text("diva_alert_back"))
                    } else {
                        titleView?.text = alert.title
                    }
                    // A space is added only after a non-empty trimmed message. For example, "Goal"
                    // and "in 5'" give "Goal in 5'", while an empty message gives just the detail
                    // with no leading space.
                    var detail = alert.message.trim()
                    if (detail.isNotEmpty()) {
                        detail += " "
                    }
                    messageView?.text = detail + alert.detail
                    it.settingsService.theme?.let { theme ->
                        messageView?.setTextColor(theme.palette.color("alertHighlightFg", it.fallbackColor))
                    }
                    // When animate is true the view jumps straight to restingY; otherwise it moves
                    // there through slideTo.
                    if (animate) {
                        y = restingY
                    } else {
                        slideTo(restingY)
                    }
                }
            }
        }
    }

    /**
     * Like the other report methods, this does nothing when the event is null or its item is not
     * an AlertItem.
     */
    private fun reportAlertShown(event: PushEvent?) {
        val alert = event?.item as? AlertItem
        alert?.let {
            engine?.analyticsService?.reportShown(alert.alertId, alert.alertType)
        }
    }

    private fun reportAlertTapped(event: PushEvent?) {
        engine?.let { divaEngine ->
            val alert = event?.item as? AlertItem
            alert?.let {
                divaEngine.analyticsService.reportTapped(alert.alertId, alert.alertType)
            }
        }
    }

    private fun reportAlertDismissed(event: PushEvent?) {
        val alert = event?.item as? AlertItem
        alert?.let {
            engine?.analyticsService?.reportDismissed(alert.alertId, alert.alertType)
        }
    }

    private fun reportAlertSkipped(event: PushEvent?) {
        engine?.let { divaEngine ->
            val alert = event?.item as? AlertItem
            alert?.let {
                divaEngine.analyticsService.reportSkipped(alert.alertId, alert.alertType)
            }
        }
    }

    /**
     * Outside fullscreen nothing is reported. In fullscreen, a replaced alert is reported as
     * skipped; otherwise the current one is reported as shown.
     */
    private fun onAlertChanged(current: PushEvent?, previous: PushEvent?) {
        engine?.let {
            // The view is refreshed first, whatever the display mode; the reporting below only
            // applies in fullscreen.
            updateAlert(false)
            if (it.uiService.displayMode.isFullscreen) {
                if (previous != null) {
                    reportAlertSkipped(previous)
                } else {
                    reportAlertShown(current)
                }
            }
        }
    }

    /**
     * Runs on every display mode change and reports the current alert as tapped only when the new
     * mode is not fullscreen.
     */
    private fun onEngineEvent() {
        engine?.let {
            if (!it.uiService.displayMode.isFullscreen) {
                reportAlertTapped(it.playbackService.currentPushEvent)
            }
        }
    }

    /**
     * Returns early with no theme. With no event, or while suppressed, it hides the view. A
     * non-alert item leaves the view as it was. Otherwise it fills the views and then re-arms the
     * dismiss timer.
     */
    private fun updateAlert(animate: Boolean) {
        val event = engine?.playbackService?.currentPushEvent
        engine?.settingsService?.theme ?: return
        if (event == null || suppressed) {
            hideAlert()
            return
        }
        event.item as? AlertItem ?: return
        updateAlertViews(event, animate)
        scheduleDismiss()
    }

    override fun unbindListeners() {
        setOnTouchListener(null)
        // Cancels any queued dismiss so it cannot run after the listeners are gone.
        removeCallbacks(dismissRunnable)
        engine?.playbackService?.pushChanges?.unsubscribe(this)
        engine?.uiService?.displayModeChanges?.unsubscribe(this)
        engine?.uiService?.alertVisibility?.unsubscribe(this)
        engine?.uiService?.suppressionChanges?.unsubscribe(this)
        dismissView?.setOnTouchListener(null)
        dismissView?.setOnClickListener(null)
        dismissView = null
        titleView = null
        messageView = null
        super.unbindListeners()
    }

    override fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(LayoutRes.alertLayout, this)
        icon = findViewById(IdRes.alertIcon)
        dismissView = findViewById(IdRes.alertContainer)
        // A tap reports the alert as tapped and acknowledges it. A back-action alert then
        // dispatches an open action; any other alert dispatches a dismiss action.
        dismissView?.setOnClickListener {
            val event: PushEvent? = engine?.playbackService?.currentPushEvent
            val alert = event?.item as? AlertItem
            alert?.let {
                reportAlertTapped(engine?.playbackService?.currentPushEvent)
                if (AlertItem.isBackAction(alert)) {
                    engine?.acknowledge(alert)
                    engine?.dispatchAlertAction(AlertAction.AlertActionOpen(alert))
                } else {
                    engine?.acknowledge(alert)
                    engine?.dispatchAlertAction(AlertAction.AlertActionDismiss(alert))
                }
            }
            // Calls the base refresh directly, skipping this class's onRefresh override, so a tap
            // is not also reported as a dismissal.
            super@AlertView.onRefresh()
        }

        titleView = findViewById(IdRes.alertTitle)
        messageView = findViewById(IdRes.alertMessage)
    }

    override fun bindEngine(engine: DivaEngine) {
        ViewCompat.setElevation(this, 6f)

        // Must be set before the first updateAlert at the end of this method, so a suppressed
        // start never draws.
        suppressed = engine.config.startSuppressed

        disposables = disposables +
                engine.playbackService.pushChanges.subscribe(this) { (current, previous) ->
                    onAlertChanged(current, previous)
                }
        disposables = disposables +
                engine.activityService.orientation.subscribe(this) {
                    updateAlert(true)
                }
        disposables = disposables +
                engine.uiService.displayModeChanges.subscribe(this) {
                    onEngineEvent()
                }
        disposables = disposables +
                engine.uiService.suppressionChanges.subscribe(this) {
                    // Only a true value triggers a redraw; a false value is ignored.
                    if (it) {
                        updateAlert(true)
                    }
                }
        disposables = disposables +
                engine.lifecycle.suppressions.subscribe(this) {
                    // Clearing suppression does not redraw by itself; the alert reappears on the
                    // next update.
                    suppressed = it
                    if (it) {
                        hideAlert()
                    }
                }

        // Draws the alert already current at bind time, using the slide path.
        updateAlert(false)
    }

    override fun onRefresh() {
        super.onRefresh()
        val event = engine?.playbackService?.currentPushEvent
        // Reports the current event as dismissed after the base refresh has run.
        reportAlertDismissed(event)
    }

    override fun onHidden() {
        // Clearing the alert in the playback service leads to a push change, which calls
        // updateAlert with a null event and hides the view.
        engine?.playbackService?.clearAlert()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // When the view becomes invisible, the dismiss timer is set again before the base class
        // handles the change.
        if (!visible) {
            scheduleDismiss()
        }
        super.onVisibilityChanged(visible)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // A touch-down with no current push event returns false, so the touch is not consumed
            // here. All other events go to the base class.
            engine?.playbackService?.currentPushEvent ?: return false
        }
        return super.onTouchEvent(event)
    }
}
