/*
 * Shows the push service's current e-commerce notification as a banner that slides in from above,
 * and slides it away when there is none or when uiService.isF2F is true. bindEngine subscribes to
 * push, UI and device changes, and the notification and f2f changes funnel into
 * refreshNotification, which picks showNotification or hideNotification. Both of those animate y
 * and alpha over 300 ms, setting viewReady to false at the start and back to true at the end. A
 * refresh that arrives mid-animation waits on viewReadyChange and runs again once viewReady turns
 * true. The layout is inflated on the first show, and its click listener is reset to a no-op when
 * the disposables are disposed.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.events.Subscription
import com.renrovo.divaandroidlib.extensions.observableWithEvent
import com.renrovo.divaandroidlib.services.PushEngine.ECommerceNotification
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.renrovo.divaandroidlib.utils.ViewUtils
import kotlin.properties.Delegates
import messages.OverlayMessage

class ECommerceNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : OverlayView(context, attrs, defStyleAttr) {
    val viewReadyChange = Observable<Boolean>()
    /**
     * Starts true, and each assignment publishes the new value on viewReadyChange, which the retry
     * in refreshNotification listens to.
     */
    var viewReady: Boolean by Delegates.observableWithEvent(true, viewReadyChange)

    /**
     * Uses a threshold rather than visibility, so a banner at alpha 0.5 mid-fade counts as not
     * shown.
     */
    val notificationIsShown get() = alpha > 0.9f

    private fun hideActionViews() {
        findViewById<View>(ResourceIds.IdRes.alert_separator2).visibility = View.GONE
        findViewById<CachedImageView>(ResourceIds.IdRes.diva_ecommerce_notification_image).visibility = View.GONE
    }

    /**
     * The separator is made visible again first, because an earlier failed or empty image load may
     * have hidden it.
     */
    private fun bindAction(notification: ECommerceNotification?) {
        findViewById<View>(ResourceIds.IdRes.alert_separator2).visibility = View.VISIBLE
        val actionTitle = findViewById<FontTextView>(ResourceIds.IdRes.diva_ecommerce_notification_action_title)
        actionTitle.text = notification?.actionTitle ?: ""
        if (!notification?.imageUrl.isNullOrEmpty()) {
            val actionImage = findViewById<CachedImageView>(ResourceIds.IdRes.diva_ecommerce_notification_image)
            // On a load error or a null bitmap, the hiding is posted to mainHandler instead of
            // running inside the callback.
            actionImage.loadUrl(notification?.imageUrl!!, false, callback = { e, _, bitmap ->
                if (e != null || bitmap == null) {
                    ThreadUtils.mainHandler.post { hideActionViews() }
                }
            })
        } else {
            hideActionViews()
        }

        if (!notification?.actionImageUrl.isNullOrEmpty()) {
            findViewById<CachedImageView>(ResourceIds.IdRes.diva_ecommerce_notification_action_image).loadUrl(notification?.actionImageUrl!!, false)
        } else {
            findViewById<CachedImageView>(ResourceIds.IdRes.diva_ecommerce_notification_action_image).visibility = View.GONE
        }

        // Re-lays out the container after the visibility changes above.
        ViewUtils.updateLayout(findViewById<androidx.constraintlayout.widget.ConstraintLayout>(ResourceIds.IdRes.diva_ecommerce_notification_container))
    }

    /**
     * Holds at most one pending retry; refreshNotification replaces any earlier one before
     * subscribing again.
     */
    private var viewReadySubscription: Subscription<Boolean>? = null
    override fun releaseResources() {
        viewReadyChange.dispose()
        viewReadySubscription?.dispose()
        super.releaseResources()
    }

    /**
     * Each subscription is appended to disposables; notification and f2f changes both lead to the
     * same refresh.
     */
    override fun bindEngine(divaEngine: DivaEngine) {
        super.bindEngine(divaEngine)
        engine?.also { any ->
            disposables = disposables + any.pushService.notificationChange.subscribe(true) { refreshNotification() }
            disposables = disposables + any.uiService.f2fChange.subscribe(true) { refreshNotification() }
            disposables = disposables + any.pushService.actionsChange.subscribe(true) { actions ->
                if (actions.isEmpty())
                    return@subscribe

                // True on non-tablets; it is passed as createRotateMessage's isNotTablet. A null
                // configuration counts as not landscape.
                val rotateDelayAnimation = !DeviceUtils.isTablet(any.deviceService.context)
                val orientation = any.deviceService.configuration
                val isNotLandscape = (orientation == null || orientation.orientation != Configuration.ORIENTATION_LANDSCAPE)

                ViewUtils.Animations.highlight(findViewById<androidx.constraintlayout.widget.ConstraintLayout>(ResourceIds.IdRes.diva_ecommerce_notification_container)) {
                    // After the highlight, waits 300 ms, then builds the overlay message. For
                    // example, a tablet in landscape with rotateMessageEnabled gets the rotate
                    // message, while a phone gets null.
                    ThreadUtils.mainHandler.postDelayed({
                        any.pushService.onNotificationShown()
                        any.messageService.setOverlayMessage(createRotateMessage(actions.isEmpty(), rotateDelayAnimation, isNotLandscape, any.pushService.settings.rotateMessageEnabled))
                        // The landscape command runs only on tablets that are not in landscape,
                        // and only when the command string is non-empty.
                        if (isNotLandscape && !rotateDelayAnimation) {
                            any.pushService.settings.landscapeCommand.takeIf { it.isNotEmpty() }?.also {
                                any.commandService.execute(it)
                            }
                        }
                    }, 300)
                }
            }
            disposables = disposables + any.deviceService.configurationChange.subscribe(true) {
                // Turning to portrait clears any overlay message.
                if (it.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    any.messageService.setOverlayMessage(null)
                }
            }
        }
    }

    override fun onViewShown() {
        super.onViewShown()
        engine?.pushService?.onNotificationShown()
        engine?.analyticsService?.trackNotificationVisible()
    }

    override fun onViewHidden() {
        engine?.pushService?.onNotificationHidden()
    }

    override fun hideNotification() {
        // Returns while alpha is 0.9 or below, which includes during the fade-in started by
        // showNotification.
        if (!notificationIsShown)
            return

        // Slides the banner 10 px past its own height; a 200 px banner ends at y -210.
        // onNotificationDismissed fires only once the animation ends.
        animate()
            .y(-(height + 10).toFloat())
            .alpha(0f)
            .setDuration(300)
            .withStartAction { viewReady = false }
            .withEndAction {
                viewReady = true
                engine?.pushService?.onNotificationDismissed()
            }
            .start()
        engine?.analyticsService?.trackNotificationHidden()
    }

    fun inflateLayoutIfNeeded() {
        // A missing title view means the layout has not been inflated yet, so inflation happens
        // once.
        if (findViewById<FontTextView>(ResourceIds.IdRes.diva_ecommerce_notification_title) == null) {
            LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.diva_ecommerce_notification, this)

            visibility = View.VISIBLE
            // A negative y places the banner above the parent's top edge before the first
            // slide-in.
            y = -223f

            // The click listener is set only if an engine is bound when inflation happens.
            engine?.also { any ->
                findViewById<androidx.constraintlayout.widget.ConstraintLayout>(ResourceIds.IdRes.diva_ecommerce_notification_container).setOnClickListener {
                    any.pushService.onNotificationClicked()
                    any.analyticsService.trackNotificationClicked(any.pushService.currentNotification?.id ?: "")
                }
                disposables = disposables + object: Disposable {
                    override fun dispose() {
                        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(ResourceIds.IdRes.diva_ecommerce_notification_container).setOnClickListener(NoOpClickListener)
                    }
                }
            }
        }
    }

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    fun refreshNotification() {
        if (!viewReady) {
            // retry once the running animation has finished
            viewReadySubscription?.let { viewReadyChange.unsubscribe(it) }
            // When true arrives, the subscription removes itself and then re-runs the refresh,
            // which may defer again if viewReady has flipped back to false.
            viewReadySubscription = viewReadyChange.subscribe { value ->
                if (value) {
                    viewReadyChange.unsubscribe(viewReadySubscription!!)
                    refreshNotification()
                }
            }
            return
        }

        engine?.apply {
            val notification = pushService.currentNotification
            val isF2F = uiService.isF2F

            if (notification != null && !isF2F)
                showNotification(notification)
            else
                hideNotification()
        }
    }

    fun createRotateMessage(isEmpty: Boolean, isNotTablet: Boolean, isNotLandscape: Boolean, hasRotate: Boolean): OverlayMessage? {
        // Returns a message only when actions exist, the device is in landscape, it is a tablet,
        // and rotation is enabled; every other combination returns null.
        return if (!isEmpty && !isNotLandscape && !isNotTablet && hasRotate)
            OverlayMessage(engine?.vocabularyService?.getString("diva_ecommerce_rotate_device"), ResourceIds.Colors.diva_ecommerce_rotate_device)
        else
            null
    }

    fun showNotification(notification: ECommerceNotification?) {
        inflateLayoutIfNeeded()

        // When the banner is already visible, the new content re-reports the shown event before it
        // replaces the old content.
        if (notificationIsShown)
            onViewShown()

        findViewById<FontTextView>(ResourceIds.IdRes.diva_ecommerce_notification_title).text = notification?.title ?: ""
        findViewById<FontTextView>(ResourceIds.IdRes.diva_ecommerce_notification_subtitle).text = notification?.subtitle ?: ""
        bindAction(notification)
        // Resetting alpha to 0 makes every show fade in from transparent, and notificationIsShown
        // stays false until alpha passes 0.9.
        alpha = 0f

        animate()
            .y(0f)
            .alpha(1f)
            .setDuration(300)
            .withStartAction { viewReady = false }
            .withEndAction {
                viewReady = true
            }
            .start()

        engine?.analyticsService?.trackNotificationShown()
    }
}
