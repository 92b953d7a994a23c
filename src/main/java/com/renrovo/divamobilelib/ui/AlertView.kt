/*
 * Shows the current play-by-play alert from the alerts service as a swipe-dismissable banner over
 * the player. onModulesProvided subscribes to alert, orientation, player-size, VR, end-of-play and
 * modal-video events, and most of them end in updateVisibility. That method either hides the
 * banner or binds the alert and schedules its auto-dismiss. The shared
 * alertsService.alertIsVisible flag is set by openAlert and cleared by closeAlert and
 * handleCloseClick, each also sending an analytics event. A tap on the banner tracks the click,
 * requests a deep link and a video switch, and then dismisses.
 */
package com.renrovo.divamobilelib.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import app.analytics.bridge.ViewClickInstrumentation
import app.clean.getMessageOrPlaceholder
import com.renrovo.divacorelib.pushengine.PlayByPlay
import com.renrovo.divacorelib.pushengine.PlayByPlayBodyAlert
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.services.VideoSwitchType
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class AlertView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SwipeDismissView(context, attrs, defStyleAttr) {

    private var iconView: ImageView? = null
    private var titleView: FontTextView? = null
    private var messageView: FontTextView? = null
    private var closeView: View? = null
    /**
     * Starts from the highlights service and is later overwritten by end-of-play visibility; while
     * it is true the banner is hidden and no auto-dismiss is scheduled.
     */
    private var highlightMode = false
    /**
     * The resting y position that bindAlert snaps or animates the banner to.
     */
    private var yOffset = 0f

    override fun onContextReady(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ResourceIds.LayoutIds.alert_view, this)
        iconView = findViewById(ResourceIds.Ids.alert_icon)
        // The click listener sits on the whole container, so a tap anywhere on the banner goes to
        // onAlertClick.
        closeView = findViewById(ResourceIds.Ids.alert_container)
        closeView?.setOnClickListener { view -> onAlertClick(view) }
        titleView = findViewById(ResourceIds.Ids.alert_title)
        messageView = findViewById(ResourceIds.Ids.alert_message)
    }

    /**
     * When the timed dismissal fires, the alerts service's current play-by-play is invalidated.
     */
    override fun onAutoDismiss() {
        modulesProvider?.alertsService?.currentPbpInvalidate()
    }

    /**
     * Runs only when settings exist, the current body is an alert and highlight mode is off. For
     * example, a displayTime of 5000 posts dismissRunnable 5000 ms later.
     */
    private fun scheduleDismiss() {
        modulesProvider?.let { it ->
            modulesProvider?.configuration?.setting?.let { setting ->
                it.alertsService?.currentPbp?.let { pbp ->
                    val alert = pbp.bodyValue as? PlayByPlayBodyAlert
                    if (!highlightMode && alert != null) {
                        removeCallbacks(dismissRunnable) // if already scheduled for dismission, re-schedule instead.
                        // The old timer is already removed at this point, so a reserved-type alert
                        // keeps no timer and stays until it is dismissed by hand.
                        if (!PlayByPlayBodyAlert.FACTORY.isReservedType(alert)) {
                            postDelayed(dismissRunnable, setting.alerts.displayTime.toLong())
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns silently for a non-alert body. In the embedded windowed player or with VR over the
     * top, the alert is invalidated instead of being shown.
     */
    private fun bindAlert(pbp: PlayByPlay, animateTransition: Boolean) {
        val pbpBodyAlert: PlayByPlayBodyAlert = pbp.bodyValue as? PlayByPlayBodyAlert ?: return

        modulesProvider?.let { modulesProvider ->
            if (modulesProvider.uiService.playerSize == PlayerScreenMode.EMBEDDED_WINDOWED || modulesProvider.uiService.vrOverTheTop) {
                modulesProvider.alertsService.currentPbpInvalidate()
                return
            }
            // A reserved alert gets the back icon and the dictionary text for "diva_alert_back";
            // any other alert shows its own text.
            val isReserved = PlayByPlayBodyAlert.FACTORY.isReservedType(pbpBodyAlert)
            if (isReserved) {
                iconView?.setImageResource(ResourceIds.Drawables.ic_alert_back)
            } else {
                iconView?.setImageResource(ResourceIds.Drawables.ic_alert)
            }
            if (isReserved) {
                titleView?.text = getMessageOrPlaceholder(
                    modulesProvider.configuration.dictionary,
                    "diva_alert_back"
                )
            } else
                titleView?.text = pbpBodyAlert.textValue

            // A game time of " 12:30 " with detail "Goal" gives "12:30 Goal"; a null or blank time
            // leaves just the detail.
            var timeRow = pbpBodyAlert.gameTimeValue?.trim() ?: ""
            if (timeRow.isNotEmpty()) timeRow += " "
            messageView?.text = timeRow + pbpBodyAlert.detailValue


            // Uses the configured highlight foreground colour and falls back to the fixed hex
            // value when parsing returns null.
            val color = AndroidUtils.ColorUtils.parseColor(modulesProvider.configuration.setting.colours.alertHighlightFg)
                ?: Color.parseColor("#EEE60C")
            messageView?.setTextColor(color)

            // When animateTransition is true the banner is placed at yOffset directly; otherwise
            // it animates there.
            if (animateTransition) {
                y = yOffset
            } else {
                animateTo(yOffset)
            }
        }
    }

    /**
     * Checks run in order: hide when there is no alert, highlight mode is on or modal video is
     * active; slide out in picture-in-picture; otherwise bind only if alertIsVisible is exactly
     * false, so an alert already marked visible is not rebound.
     */
    private fun updateVisibility(animateTransition: Boolean) {
        modulesProvider?.let { modulesProvider ->
            modulesProvider.configuration.setting?.let {
                val pbp = modulesProvider.alertsService?.currentPbp
                val mustHide =
                    pbp == null || highlightMode
                            || modulesProvider.modalVideoService.modalVideoMode == true
                if (mustHide) {
                    animateOut()
                } else if (modulesProvider.nativePipService?.isInPipMode() == true) {
                    slideOut()
                } else if (pbp?.bodyValue is PlayByPlayBodyAlert
                ) {
                    //alert view was not visible and should be:
                    if (modulesProvider.alertsService?.alertIsVisible == false) {
                        bindAlert(pbp, animateTransition)
                        scheduleDismiss()
                    }
                }
            }
        }
    }

    /**
     * Non-alert or null bodies are ignored; otherwise the alert's video id and type are reported.
     */
    private fun trackAlertClick(pbp: PlayByPlay?) {
        val alert = pbp?.bodyValue as? PlayByPlayBodyAlert ?: return
        modulesProvider?.analyticsDispatcher?.trackAlertClick(
            alert.videoIdValue,
            alert.typeValue
        )
    }

    /**
     * Reserved and ordinary alerts both request the deep link and differ only in the switch type,
     * AlertBack or Alert. The final call goes to super.dismiss, which skips this class's dismiss
     * override, so no close click is tracked.
     */
    private fun onAlertClick(view: View) {
        ViewClickInstrumentation.trackClick(view)
        val currentAlert: PlayByPlayBodyAlert? =
            modulesProvider?.alertsService?.currentPbp?.bodyValue as? PlayByPlayBodyAlert
        if (currentAlert != null) {
            trackAlertClick(modulesProvider?.alertsService?.currentPbp)
            if (PlayByPlayBodyAlert.FACTORY.isReservedType(currentAlert)) {
                modulesProvider?.uiService?.deepLinkToAlertRequest(currentAlert)
                modulesProvider?.uiService?.videoSwitchRequest(VideoSwitchType.AlertBack(modulesProvider?.alertsService?.currentPbp))
            } else {
                modulesProvider?.uiService?.deepLinkToAlertRequest(currentAlert)
                modulesProvider?.uiService?.videoSwitchRequest(VideoSwitchType.Alert(modulesProvider?.alertsService?.currentPbp))
            }
        }
        // force alert dismission
        super.dismiss()
    }

    /**
     * Used when the player leaves fullscreen or the alert goes away. It clears the visibility flag
     * and reports a plain close.
     */
    private fun closeAlert(pbp: PlayByPlay?) {
        val alert = pbp?.bodyValue as? PlayByPlayBodyAlert ?: return
        modulesProvider?.alertsService?.alertIsVisible = false
        modulesProvider?.analyticsDispatcher?.trackAlertClose(
            alert.videoIdValue,
            alert.typeValue
        )
    }

    /**
     * Same as closeAlert but reports a close click; this is reached through the dismiss override.
     */
    private fun handleCloseClick(pbp: PlayByPlay?) {
        val alert = pbp?.bodyValue as? PlayByPlayBodyAlert ?: return
        modulesProvider?.alertsService?.alertIsVisible = false
        modulesProvider?.analyticsDispatcher?.trackAlertCloseClick(
            alert.videoIdValue,
            alert.typeValue
        )
    }

    /**
     * Marks the alert visible. It runs after updateVisibility has already bound the alert.
     */
    private fun openAlert(pbp: PlayByPlay?) {
        val alert = pbp?.bodyValue as? PlayByPlayBodyAlert ?: return
        modulesProvider?.alertsService?.alertIsVisible = true
        modulesProvider?.analyticsDispatcher?.trackAlertOpen(
            alert.videoIdValue,
            alert.typeValue
        )
    }

    /**
     * updateVisibility must run before openAlert: openAlert sets alertIsVisible to true, which
     * would stop the bind. Outside fullscreen the flag and analytics are left alone.
     */
    private fun handlePbpChange(oldPbp: PlayByPlay?, newPbp: PlayByPlay?) {
        modulesProvider?.let { modulesProvider ->
            updateVisibility(false)
            if (modulesProvider.uiService.playerSize.isFullscreen)
                if (newPbp != null)
                    openAlert(newPbp)
                else
                    closeAlert(oldPbp)
        }
    }

    /**
     * If the swipe does not end in a dismissal, the auto-dismiss timer is restarted.
     */
    override fun onDismissDecided(dismiss: Boolean) {
        if (!dismiss) scheduleDismiss()
        super.onDismissDecided(dismiss)
    }

    /**
     * Only a change out of fullscreen does anything here: the current alert is marked closed.
     */
    private fun onPlayerSizeChanged() {
        modulesProvider?.let { modulesProvider ->
            val isFull = modulesProvider.uiService.playerSize.isFullscreen
            if (!isFull) closeAlert(modulesProvider.alertsService.currentPbp)
        }
    }

    /**
     * Dismissal by swipe or timer goes through here and records a close click after the base
     * dismissal.
     */
    override fun dismiss() {
        super.dismiss()
        handleCloseClick(modulesProvider?.alertsService?.currentPbp)
    }

    /**
     * The pending dismiss timer is removed so it cannot fire on a disposed view.
     */
    override fun disposeAll() {
        setOnTouchListener(null)
        removeCallbacks(dismissRunnable)
        modulesProvider?.alertsService?.currentPbpChange?.unsubscribeOwner(this)
        modulesProvider?.uiService?.playerSizeChange?.unsubscribeOwner(this)
        modulesProvider?.uiService?.vrModeChanged?.unsubscribeOwner(this)
        modulesProvider?.uiService?.vrOverTheTopGone?.unsubscribeOwner(this)
        closeView?.setOnTouchListener(null)
        closeView?.setOnClickListener(null)
        closeView = null
        titleView = null
        messageView = null
        super.disposeAll()
    }

    /**
     * highlightMode is read before the subscriptions. The final updateVisibility shows any alert
     * that is already current.
     */
    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        ViewCompat.setElevation(this, 6f)

        this.highlightMode = modulesProvider.highlightsService.isHighlightMode()

        addDisposable(modulesProvider.alertsService.currentPbpChange.subscribe(this) { handlePbpChange(it.first, it.second) })
        addDisposable(modulesProvider.activityService.onOrientationChanged.subscribe(this) { updateVisibility(true) })
        addDisposable(modulesProvider.uiService.playerSizeChange.subscribe(this) { onPlayerSizeChanged() })
        // Reacts only when the event carries true.
        addDisposable(modulesProvider.uiService.vrOverTheTopGone.subscribe(this) { if (it) updateVisibility(true) })
        // Ending or showing end-of-play overwrites highlightMode; when it becomes visible, the
        // banner animates out at once.
        addDisposable(modulesProvider.endOfPlayModule.visibilityChange.subscribe(this) {
            highlightMode = it
            if (it) animateOut()
        })
        addDisposable(
            modulesProvider.modalVideoService.modalVideoModeChange.subscribeInternal { updateVisibility(true) })
        updateVisibility(false)
    }

    /**
     * Returning false on ACTION_DOWN when there is no alert leaves the gesture unconsumed, so it
     * can reach views underneath. Every other event goes to the swipe handling in the base class.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (modulesProvider?.alertsService?.currentPbp == null)
                return false
        }
        return super.onTouchEvent(event)
    }
}
