/*
 * Shows a swipe-dismissable shop banner that slides in from above when the e-commerce service has
 * a current item outside an ad phase, and slides back out otherwise. Once modules are provided,
 * the view subscribes to item, ad-phase, clicked-items and configuration streams. Item and
 * ad-phase changes call refresh, which either binds title, description and action views and
 * animates in, or animates out. The viewReady flag is cleared and restored by each animation, so
 * refresh waits until a running slide has finished. Views are inflated on first show and their
 * references are cleared in disposeAll.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.bridge.ViewClickInstrumentation
import app.chapters.WarningModel
import app.clean.getMessageOrPlaceholder
import app.clean.isEcommerceConfigured
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.R
import com.renrovo.divamobilelib.components.CachedImageView
import com.renrovo.divamobilelib.components.FontTextView
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.Subscription
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.services.PushEngine.ShopData
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.renrovo.divamobilelib.utils.ViewUtils
import kotlin.properties.Delegates

class ECommerceNotificationView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SwipeDismissView(context, attrs, defStyleAttr) {

    private var titleView: FontTextView? = null
    private var container: ConstraintLayout? = null
    private var descriptionView: FontTextView? = null
    private var actionIconView: CachedImageView? = null
    private var actionTextView: FontTextView? = null
    private var actionImageView: CachedImageView? = null
    private var actionContainer: View? = null

    val viewReadyChange = Stream<Boolean>()
    private var viewReadySubscription: Subscription<Boolean>? = null
    /**
     * Starts true and is false only while a show or hide animation runs; changes reach
     * viewReadyChange, which a deferred refresh listens on.
     */
    var viewReady by Delegates.observable(true, viewReadyChange)

    /**
     * An alpha of 0.9 or below counts as hidden, so a banner part-way through a fade (for example
     * at alpha 0.5) makes animateOut return early.
     */
    val notificationIsShown: Boolean get() = alpha > 0.9f

    /**
     * titleView doubles as the inflated marker, so after disposeAll clears it the next call
     * inflates the layout again.
     */
    fun ensureInflated() {
        if (titleView != null)
            return

        LayoutInflater.from(context).inflate(R.layout.eco_notification_layout, this)
        titleView = findViewById(R.id.shoppable_notification_title)
        container = findViewById(R.id.shoppable_notification_container)
        descriptionView = findViewById(R.id.shoppable_notification_description)
        actionIconView = findViewById(R.id.shoppable_notification_action_icon)
        actionTextView = findViewById(R.id.shoppable_notification_action_text)
        actionImageView = findViewById(R.id.shoppable_notification_action_image)
        actionContainer = findViewById(R.id.shoppable_notification_action_container)

        visibility = View.VISIBLE
        // Start above the visible area
        y = -223f

        // Without a modules provider the views are inflated but the container gets no click
        // listener.
        val ms = modulesProvider ?: return
        container?.setOnClickListener {
            ViewClickInstrumentation.trackClick(it)
            ms.eCommerceService.open()
            // The item id is read after open(), and an empty id is sent when no current item
            // exists.
            ms.analyticsDispatcher.trackEcommerceNotificationClick(ms.eCommerceService.currentItem?.extId ?: "")
        }
        // On dispose the shop listener is replaced by ClickBlocker, so taps are still tracked but
        // no longer open the shop.
        object : Disposable {
            override fun dispose() {
                container?.setOnClickListener(ClickBlocker)
            }
        }.registerForDispose()
    }

    /**
     * While an animation runs, refresh defers itself: it drops any earlier waiting subscription so
     * only one stays pending, then reruns once viewReady turns true.
     */
    fun refresh() {
        if (!viewReady) {
            viewReadySubscription?.let { viewReadyChange.unsubscribe(it) }
            viewReadySubscription = viewReadyChange.observe {
                if (it) {
                    // Unsubscribing before the rerun keeps observers from stacking, and the rerun
                    // sees viewReady true, so it goes on to show or hide.
                    viewReadyChange.unsubscribe(viewReadySubscription!!)
                    refresh()
                }
            }
            return
        }
        val ms = modulesProvider ?: return
        val item = ms.eCommerceService.currentItem
        // An item during an ad phase is hidden just like a missing item.
        when {
            item != null && !ms.advService.isAdPhase -> showNotification(item)
            else -> animateOut()
        }
    }

    public fun createRotateWarning(
            currentClickedItemsEmpty: Boolean,
            notTablet: Boolean,
            notLandscape: Boolean,
            isShoppableReachable: Boolean
    ): WarningModel? {
        // All four conditions must hold. On a landscape tablet with clicked items and a configured
        // shop, a rotate warning with the rotate drawable is returned; if any condition fails, the
        // result is null.
        val showWarning = !currentClickedItemsEmpty && !notLandscape && !notTablet && isShoppableReachable
        return if (showWarning)
            WarningModel(modulesProvider?.configuration?.dictionary?.getMessageOrPlaceholder("diva_ecommerce_rotate_device"), R.drawable.rotate)
        else
            null
    }

    fun showNotification(data: ShopData?) {
        ensureInflated()
        // A banner that is already up is dismissed first, which also dismisses the service item
        // and tracks a close click before the new content is bound.
        if (notificationIsShown) {
            dismiss()
        }
        titleView?.text = data?.title ?: ""
        descriptionView?.text = data?.description ?: ""

        bindAction(data)

        // The fade restarts from invisible, while y moves from its current spot to 0, which is
        // -223 after the first inflate.
        alpha = 0f
        animate()
                .y(DIMEN_NO_Y.toFloat())
                .alpha(1f)
                .setDuration(300)
                .withStartAction { viewReady = false }
                .withEndAction { viewReady = true }
                .start()

        modulesProvider?.analyticsDispatcher?.trackEcommerceNotificationOpen()
    }

    private fun hideActionViews() {
        actionContainer?.visibility = View.GONE
        actionImageView?.visibility = View.GONE
    }

    private fun bindAction(data: ShopData?) {
        // The container is shown first and hidden again when the image URL is null or empty, or
        // when the load fails. The hide on failure is posted to the main handler so the view
        // change runs on the main thread.
        actionContainer?.visibility = View.VISIBLE

        actionTextView?.text = data?.actionText ?: ""

        data?.imageUrl?.also {
            if (it.isNotEmpty()) {
                actionImageView?.loadUrl(it, false) { error, _, bitmap ->
                    if (error != null || bitmap == null) {
                        BackgroundDispatcher.mainHandler.post {
                            hideActionViews()
                        }
                    }
                }
            } else
                hideActionViews()
        } ?: hideActionViews()

        // A missing or empty icon hides only the icon view and leaves the action container as it
        // is.
        data?.actionIcon?.also {
            if (it.isNotEmpty())
                actionIconView?.loadUrl(it, false)
            else {
                actionIconView?.visibility = View.GONE
            }
        } ?: run { actionIconView?.visibility = View.GONE }

        ViewUtils.showView(container)
    }

    override fun disposeAll() {
        viewReadyChange.dispose()
        viewReadySubscription?.dispose()

        // Clearing these references makes a later ensureInflated inflate the layout again.
        actionContainer = null
        titleView = null
        actionImageView = null
        actionTextView = null
        descriptionView = null
        actionIconView = null
        container = null

        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {
        super.onModulesProvided(modulesProvider)

        modulesProvider.eCommerceService.currentItemChange.observe(true) {
            refresh()
        }.registerForDispose()

        modulesProvider.advService.isAdPhaseChange.observe(true) {
            refresh()
        }.registerForDispose()

        modulesProvider.eCommerceService.clickedItemsChange.observe(true) {
            // Empty lists are ignored, so the it.isEmpty() passed to createRotateWarning below is
            // always false.
            if (it.isEmpty()) return@observe
            // Tablet and orientation are read when the event arrives, not when the delayed block
            // runs 300 ms after the fade-out.
            val notTablet = !AndroidUtils.ActivityUtils.isTablet(modulesProvider.activityService.activity)
            val notLandscape = modulesProvider.activityService.currentConfiguration?.orientation != Configuration.ORIENTATION_LANDSCAPE
            ViewUtils.ViewAnimator.fadeOutThen(container) {
                val mainHandler = BackgroundDispatcher.mainHandler
                mainHandler.postDelayed({
                    modulesProvider.eCommerceService.dismiss()

                    val warningModel = createRotateWarning(
                            it.isEmpty(),
                            notTablet,
                            notLandscape,
                            isShoppableReachable = modulesProvider.eCommerceService.settings?.isEcommerceConfigured == true
                    )

                    modulesProvider.uiService.warningVisible = warningModel

                    // On a tablet in portrait, a non-empty wordTag from the settings selects the
                    // matching menu entry.
                    if (notLandscape && !notTablet) {
                        modulesProvider.eCommerceService.settings?.wordTag?.also { wordTag ->
                            if (wordTag.isNotEmpty())
                                modulesProvider.menuService.selectFromID(wordTag)
                        }
                    }
                }, 300)
            }
        }.registerForDispose()

        modulesProvider.activityService.onConfigurationChanged.observe(true) {
            // Rotating to portrait clears any warning, including the rotate warning set above.
            if (it.orientation == Configuration.ORIENTATION_PORTRAIT)
                modulesProvider.uiService.warningVisible = null
        }.registerForDispose()
    }

    override fun dismiss() {
        super.dismiss()
        modulesProvider?.eCommerceService?.dismiss()
        modulesProvider?.analyticsDispatcher?.trackEcommerceNotificationCloseClick()
    }

    override fun onAutoDismiss() {
        // An auto-dismiss only invalidates the current item; unlike dismiss, it tracks no close
        // click.
        modulesProvider?.eCommerceService?.currentInvalidate()
    }

    override fun animateOut() {
        if (!notificationIsShown)
            return

        // The banner moves up by its height plus DIMEN_HIDDEN_Y, so it ends fully out of sight;
        // for example, a height of 120 gives y = -130. When the slide ends, the service is asked
        // to update its current item.
        animate()
                .y(-(height + DIMEN_HIDDEN_Y).toFloat())
                .alpha(0f)
                .setDuration(300)
                .withStartAction { viewReady = false }
                .withEndAction {
                    viewReady = true
                    modulesProvider?.eCommerceService?.currentItemUpdate()
                }
                .start()

        modulesProvider?.analyticsDispatcher?.trackEcommerceNotificationClose()
    }

    // Stands in for the shop click listener once the view is disposed
    private object ClickBlocker : View.OnClickListener {
        override fun onClick(v: View) {
            ViewClickInstrumentation.trackClick(v)
        }
    }

    companion object {
        private const val DIMEN_HIDDEN_Y = 10
        private const val DIMEN_NO_Y = 0
    }
}
