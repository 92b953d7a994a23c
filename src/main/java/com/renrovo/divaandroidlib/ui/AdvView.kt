/*
 * A view that hosts the engine's layout container and shows an icon which exits the engine's
 * navigator when tapped. attachEngine puts the engine's current layout in place of the inflated
 * container, if there is one, and attaches the container to the engine. It then subscribes to
 * store, state, view and player events that redraw the icon or recompute visibility.
 * updateVisibility sets this view's own visibility and also adds or removes the container inside
 * the adv_layout ConstraintLayout. detachEngine drops the icon and the event subscriptions that
 * are not held in disposables, then calls super.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.renrovo.divaandroidlib.DeviceUtils
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R

class AdvView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {
    private var iconView: ImageView? = null
    var container: FrameLayout? = null
    private var stateFlag = 0

    override fun detachEngine() {
        // Without an attached engine there is nothing to unsubscribe from, so teardown is skipped.
        val engine = engine ?: return

        container = null
        iconView?.run {
            setImageDrawable(null)
            setOnClickListener(null)
        }
        iconView = null
        // These three subscriptions are not added to disposables, so they are removed here by
        // hand; the view, player and visibility subscriptions are kept in disposables instead.
        engine.store.refreshEvent.unsubscribe(this)
        engine.state.viewModeChanged.unsubscribe(this)
        engine.state.controlsChanged.unsubscribe(this)
        super.detachEngine()
    }

    override fun inflateViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.adv_view, this)
        iconView = findViewById(R.id.adv_icon)
        container = findViewById(R.id.adv_container)
    }

    override fun attachEngine(engine: DivaEngine) {
        // Move the engine's current layout into this view in place of the inflated container
        val currentLayout = engine.views.containers.currentLayout
        if (currentLayout != null) {
            // Keeping the old child index puts the replacement at the same place among this view's
            // children.
            val position = indexOfChild(container)
            removeView(container)
            // The layout must leave its old parent first, because addView throws if the view still
            // has a parent. Only a ConstraintLayout parent is detached here.
            val parent = currentLayout.parent as? ConstraintLayout
            parent?.removeView(currentLayout)
            addView(currentLayout, position, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
            ))
            container = currentLayout
        }

        // This is either the inflated container or the engine's layout that replaced it.
        engine.views.containers.attach(container)

        iconView?.setOnClickListener(EngineClickListener(engine))

        // Sets the first icon state before any event arrives.
        updateIcon()

        engine.store.also {
            it.refreshEvent.subscribe(this) { refreshIcon(this) }
        }
        engine.state.also {
            it.viewModeChanged.subscribe(this) {
                refreshIcon(this)
                refreshFullscreenIcon(this)
            }
            it.controlsChanged.subscribe(this) { refreshIcon(this) }
        }

        engine.views.also {
            disposables = disposables + it.advVisibleChanged.subscribe(this) { updateVisibility() }
            disposables = disposables + it.advAllowedChanged.subscribe(this) { updateVisibility() }
            disposables = disposables + it.advChanged.subscribe(this) { updateVisibility() }
        }

        engine.player.also {
            disposables = disposables + it.stateChanged.subscribe(this) { updateVisibility() }
        }
        updateVisibility()
    }

    private fun updateIcon() {
        val engine = engine ?: return

        val advEnabled = engine.store.theme?.adv?.isEnabled() == true
        val fullscreen = engine.state.viewMode.isFullscreen()
        val isCastActive = engine.state.isCastActive()
        val isTablet = DeviceUtils.isTablet(context)

        // The icon shows only when every condition holds. For example, a fullscreen phone with ads
        // enabled but casting active gets INVISIBLE, which keeps the icon's space in the layout.
        val isEnabled = advEnabled && fullscreen && !isCastActive && !isTablet
        iconView?.visibility = if (isEnabled) View.VISIBLE else View.INVISIBLE

        // The drawable is chosen whether or not the icon is visible.
        if (engine.state.viewMode == DisplayMode.EMBEDDED_FULLSCREEN) {
            iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.adv_icon_embedded_fullscreen))
        } else {
            iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.adv_icon))
        }
    }

    private fun updateFullscreenIcon() {
        if (engine != null) {
            if (engine?.state?.viewMode == DisplayMode.EMBEDDED_FULLSCREEN) {
                iconView?.setImageDrawable(null)
                iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.adv_fullscreen_icon_embedded_fullscreen))
            } else {
                iconView?.setImageDrawable(null)
                iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.adv_fullscreen_icon))
            }
        }
    }

    fun updateVisibility() {
        engine?.let {
            val pivotView = findViewById<ConstraintLayout?>(R.id.adv_layout)
            // Looks up the container among adv_layout's children by its id, with 0 used when
            // container is null. A null result means the container is not in adv_layout right now.
            val pivotContainer = pivotView?.getViewById(container?.id ?: 0)

            // visibility
            visibility = if (it.views.isAdvVisible && !it.player.isBlocked()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            // fisically attached
            if (it.views.isAdvVisible && it.views.isAdvAllowed && !it.player.isBlocked()) {
                // Adding only when the container is absent stops it from being added twice.
                if (pivotContainer == null) {
                    val parentView = findViewById<ConstraintLayout?>(R.id.adv_layout)
                    parentView?.addView(container)
                }
            } else {
                val parentView = findViewById<ConstraintLayout?>(R.id.adv_layout)
                // Removing a view that is not a child of parentView does nothing, so this can run
                // on every update.
                parentView?.removeView(container)
            }
        }
    }

    companion object {
        private fun refreshIcon(view: AdvView) {
            view.updateIcon()
        }

        private fun refreshFullscreenIcon(view: AdvView) {
            view.updateFullscreenIcon()
        }
    }

    private class EngineClickListener internal constructor(private val engine: DivaEngine): View.OnClickListener {
        override fun onClick(v: View) {
            // In MODALVIDEO mode the modal is closed before the navigator exits.
            if (engine.state.viewMode == DisplayMode.MODALVIDEO) {
                engine.modal.closeModal()
            }
            engine.navigator.exit()
        }
    }
}
