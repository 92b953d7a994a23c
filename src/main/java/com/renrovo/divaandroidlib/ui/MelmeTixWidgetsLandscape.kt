/*
 * Hosts the engagement widget view and shows it only on a non-tablet device whose orientation
 * matches orientationIsOk (landscape here) while the widget service is enabled, passing it the
 * service's session. Once an engine is set, it subscribes to orientation, enabled, session,
 * theme-url and widgets-active changes and adds each subscription to disposables. Theme JSON is
 * fetched, parsed and applied on the UI thread through post. While widgets are active, a lifecycle
 * listener adds a disable button under the split pane when a widget is presented, hides it for
 * text-prediction results, and clears the widget-showing flag on finish or dismiss.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Observable
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.web.ImageLoader
import com.google.gson.JsonParser
import com.melmetix.engagementsdk.MelmeTixEngagementTheme
import com.melmetix.engagementsdk.core.services.messaging.proxies.MelmeTixWidgetEntity
import com.melmetix.engagementsdk.core.services.messaging.proxies.WidgetLifeCycleEventsListener
import com.melmetix.engagementsdk.core.services.network.Result
import com.melmetix.engagementsdk.widget.view.WidgetView
import com.melmetix.engagementsdk.widget.viewModel.WidgetStates
import okhttp3.Response
import logging.MetadataLogger
import java.io.IOException

open class MelmeTixWidgetsLandscape @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseDivaView(context, attrs) {

    /**
     * A non-null value means a button was already added for the current widget, so
     * addDisableButton will not add a second one.
     */
    private var disableButtonLayout: ConstraintLayout? = null

    /**
     * This listener is attached only while widgets are active, so none of its callbacks run before
     * that.
     */
    private val lifeCycleListener = object : WidgetLifeCycleEventsListener {
        override fun onWidgetPresented(widgetData: MelmeTixWidgetEntity) {
            addDisableButton()
        }

        override fun onWidgetStateChange(state: WidgetStates, widgetData: MelmeTixWidgetEntity) {
            when (state) {
                WidgetStates.RESULTS -> {
                    val widgetKind = widgetData.kind
                    // Only text-prediction widgets hide the button at results; other kinds keep it
                    // visible until the widget finishes.
                    if (widgetKind == "text-prediction") {
                        disableButtonLayout?.visibility = View.GONE
                    }
                }
                WidgetStates.FINISHED -> {
                    engine?.extensionServices()?.melmeTixService()?.setWidgetShowing(false)
                    // Only the reference is dropped here, not the view, so the next presented
                    // widget gets its own button.
                    disableButtonLayout = null
                }
                else -> {
                }
            }
        }

        override fun onWidgetInteractionCompleted(widgetData: MelmeTixWidgetEntity) {
        }

        override fun onUserInteract(widgetData: MelmeTixWidgetEntity) {
        }

        override fun onWidgetDismissed(widgetData: MelmeTixWidgetEntity) {
            engine?.extensionServices()?.melmeTixService()?.setWidgetShowing(false)
        }
    }

    override fun clearWidget() {
        // The WidgetView's content is cleared before the base class does its own clearing.
        findViewById<WidgetView>(ResourceIds.IdRes.widget_view)?.clearWidget()
        super.clearWidget()
    }

    override fun onEngineSet(divaEngine: DivaEngine) {
        super.onEngineSet(divaEngine)
        engine?.let { engine ->
            disposables = disposables +
                Observable.observe(engine.activityService().orientationChanged()) { updateVisibility() }
            // The orientation, enabled and session handlers all call updateVisibility, so a change
            // to any of these three inputs re-checks visibility.
            disposables = disposables + Observable.observe(engine.extensionServices().melmeTixService().enabledChanged(), true) { updateVisibility() }
            disposables = disposables + Observable.observe(engine.extensionServices().melmeTixService().sessionChanged(), true) { updateVisibility() }
            disposables = disposables + Observable.observe(engine.extensionServices().melmeTixService().widgetThemeUrlChanged()) {
                MetadataLogger.log("New widgetTheme received: $it")
                // The theme is fetched as text from the received URL, and the response body is
                // parsed as JSON in the callback.
                ImageLoader.load(it, object : ImageLoader.Callback {
                    override fun onResult(e: IOException?, response: Response?, body: String?) {
                        if (e == null) {
                            try {
                                // Invalid JSON or a non-object root throws, and the catch below
                                // logs it; a non-Success result returns without applying anything.
                                val json = JsonParser.parseString(body)
                                // Only a successfully parsed theme is applied
                                val themeInstance = when (val result = MelmeTixEngagementTheme.instanceFrom(json.asJsonObject)) {
                                    is Result.Success -> result.data
                                    else -> {
                                        return
                                    }
                                }
                                // post puts applyTheme on this view's UI thread, where view
                                // changes must be made.
                                post {
                                    findViewById<WidgetView>(ResourceIds.IdRes.widget_view)?.applyTheme(themeInstance)
                                }
                            } catch (ex: Exception) {
                                MetadataLogger.log("Error parsing json theme: $ex")
                            }
                        } else {
                            MetadataLogger.log("Error getting widget theme from url")
                        }
                    }
                })
            }
            disposables = disposables + Observable.observe(engine.extensionServices().melmeTixService().widgetsActiveChanged()) {
                if (it == true) {
                    // The listener is set only when none is present, so an existing listener is
                    // not replaced.
                    if (findViewById<WidgetView>(ResourceIds.IdRes.widget_view).widgetLifeCycleEventsListener == null) {
                        findViewById<WidgetView>(ResourceIds.IdRes.widget_view).widgetLifeCycleEventsListener = lifeCycleListener
                    }
                }
                else {
                    // Once widgets are inactive, no listener is set, so presented widgets get no
                    // disable button and no widget-showing updates.
                    findViewById<WidgetView>(ResourceIds.IdRes.widget_view).widgetLifeCycleEventsListener = null
                }
            }
        }
    }

    /**
     * Subclasses override this to choose another orientation; with no engine it is false, and the
     * view is then hidden.
     */
    open val orientationIsOk: Boolean
        get() = engine?.activityService()?.currentOrientation() == ActivityService.Orientation.LANDSCAPE

    fun isTablet(): Boolean = DeviceUtils.isTablet(context)

    /**
     * With no engine, visibility is left as it is.
     */
    fun updateVisibility() {
        val eng = engine
        if (eng != null) {
            if (orientationIsOk == true
                && eng.extensionServices().melmeTixService().isEnabled()
                && !isTablet()
            ) {
                visibility = View.VISIBLE
                MetadataLogger.log("visible")

                // Each visible pass assigns the session again, even when it is unchanged, pausing
                // it before the assignment and resuming it after.
                eng.extensionServices().melmeTixService().session()?.let {
                    MetadataLogger.log("Applying session $it")
                    it.pause()
                    findViewById<WidgetView>(ResourceIds.IdRes.widget_view).session = it
                    it.resume()
                }
            }
            else
                visibility = View.GONE
        }
    }

    /**
     * The widget view's first child must be a ConstraintLayout whose last child is the split-pane
     * ConstraintLayout; if any step does not match, the method returns without adding a button.
     */
    private fun addDisableButton() {
        // if widgets can be disabled
        if (engine?.extensionServices()?.melmeTixService()?.canDisableWidgets() == true && disableButtonLayout == null) {
            val mainWidgetLayout = findViewById<FrameLayout>(ResourceIds.IdRes.widget_view) ?: return

            val baseWidgetLayout = mainWidgetLayout.getChildAt(0) ?: return

            val baseWidgetConstraintLayout = baseWidgetLayout as? ConstraintLayout ?: return

            for (i in 0 until baseWidgetConstraintLayout.childCount) {
                // Every child without an id gets a generated one so the ConstraintSet below can
                // reference the split pane. Without an id its connections would have no target.
                val child = baseWidgetConstraintLayout.getChildAt(i)
                if (child.id == View.NO_ID) child.id = View.generateViewId()
            }

            val widgetWSplitPaneConstraintLayout = baseWidgetConstraintLayout.getChildAt(
                baseWidgetConstraintLayout.childCount - 1
            ) as? ConstraintLayout ?: return

            // The button is inflated with the base layout as parent for its layout params but not
            // attached, and it is added explicitly below.
            val disableButtonView = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.widget_disable_button, baseWidgetConstraintLayout, false)
            val buttonLayout = disableButtonView as? ConstraintLayout
            // This is stored before the null check, so a failed cast leaves it null and the next
            // presented widget tries again.
            disableButtonLayout = buttonLayout
            if (buttonLayout == null) return
            // ConstraintSet connections need a real id, so one is generated for the button.
            buttonLayout.id = View.generateViewId()
            buttonLayout.visibility = View.VISIBLE
            baseWidgetConstraintLayout.addView(disableButtonLayout)

            val disableButton = disableButtonLayout?.findViewById<FontTextView>(ResourceIds.IdRes.disable_button_text)

            disableButton?.text = engine?.dictionaryService()?.translate("diva_widgets_disable_button")
            disableButton?.setOnClickListener {
                // The click only records the disabled setting through the settings service.
                engine?.settingsService()?.setWidgetsDisabled(true)
            }

            val constraintSet = ConstraintSet()
            // Cloning copies the constraints of every existing child, so applyTo keeps them and
            // changes only the button's connections.
            constraintSet.clone(baseWidgetConstraintLayout)

            // The left and right edges match the split pane, so the button spans its width.
            constraintSet.connect(
                buttonLayout.id,
                ConstraintSet.LEFT,
                widgetWSplitPaneConstraintLayout.id,
                ConstraintSet.LEFT,
                0
            )

            // The top sits 4 pixels below the split pane's bottom, since ConstraintSet margins are
            // in pixels.
            constraintSet.connect(
                buttonLayout.id,
                ConstraintSet.TOP,
                widgetWSplitPaneConstraintLayout.id,
                ConstraintSet.BOTTOM,
                4
            )

            constraintSet.connect(
                buttonLayout.id,
                ConstraintSet.RIGHT,
                widgetWSplitPaneConstraintLayout.id,
                ConstraintSet.RIGHT,
                0
            )

            // The bottom is tied to the parent's bottom, so the button fills the space between the
            // split pane and the parent's bottom edge.
            constraintSet.connect(buttonLayout.id, ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)

            constraintSet.applyTo(baseWidgetConstraintLayout)
        }
    }
}
