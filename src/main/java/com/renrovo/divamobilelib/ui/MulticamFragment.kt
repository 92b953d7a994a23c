/*
 * A player fragment for the multicam layout that ties VR mode to the visibility of the multicam
 * controls. create returns an instance with UI enabled. attachEngine must supply the engine before
 * onCreateView, which inflates the layout, wires modules, back handling and the VR close button,
 * then subscribes to VR mode changes. Turning VR on resumes paused playback and shows the
 * controls, and turning it off hides them and ends VR cycling. onViewCreated publishes the view
 * and layer player and re-enables VR mode if it was last on.
 */
package com.renrovo.divamobilelib.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renrovo.divacorelib.models.State
import com.renrovo.divamobilelib.PlayerEngine
import com.renrovo.divamobilelib.ResourceIds

class MulticamFragment : PlayerFragment() {

    companion object {
        @JvmStatic
        fun create(): MulticamFragment {
            val fragment = MulticamFragment()
            fragment.uiEnabled = true
            return fragment
        }
    }

    /**
     * This is overridden as a no-op so that configuration changes leave the multicam layout as it
     * is.
     */
    override fun adjustForConfiguration(configuration: Configuration) {
        // do nothing
    }

    /**
     * Here this hides the multicam controls rather than changing orientation. It does nothing
     * without an activity or an engine.
     */
    override fun releaseOrientationLock() {
        val activity = activity ?: return
        divaEngine ?: return
        (rootLayout as MulticamView).setControlsVisible(activity, false)
    }

    /**
     * Runs when VR mode turns on: a paused player resumes, then the controls are shown. States
     * other than paused are left alone.
     */
    override fun lockOrientation() {
        val activity = activity ?: return
        val engine = divaEngine ?: return
        (rootLayout as MulticamView).let {

            if(engine.modules.mediaPlayerService.state == State.PAUSED)
                engine.modules.mediaPlayerService.play()

            it.setControlsVisible(activity, show = true)
        }
    }

    /**
     * This must run before the view is created, because onCreateView throws when no engine modules
     * are available.
     */
    fun attachEngine(engine: PlayerEngine) {
        divaEngine = engine
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With UI disabled, the fragment removes itself and provides no view.
        if (!uiEnabled) {
            removeSelf()
            return null
        }

        val modulesProvider = divaEngine?.modules
        if (modulesProvider == null)
            throw RuntimeException("Multicam fragment not initialized")

        val root = inflater.inflate(ResourceIds.LayoutIds.multicam_view, container, false)
        rootLayout = root as BaseModuleView
        val contentView = rootLayout as MulticamView
        contentView.initModules(modulesProvider)
        contentView.onBackPressedListener = { handleBack() }
        contentView.requestFocus()
        // The layout is marked ready only after modules and the back listener are wired.
        layoutReady = true

        // The close button sends two analytics events and turns VR mode off. Through the
        // subscription below, that hides the controls and ends VR cycling.
        contentView.findViewById<View>(ResourceIds.Ids.vr_close_button).setOnClickListener {
            modulesProvider.analyticsDispatcher.track360VrButtonCloseClick(true)
            modulesProvider.analyticsDispatcher.track360VrDisable(true)
            modulesProvider.uiService.vrMode = false
        }
        modulesProvider.uiService.vrModeChanged.subscribe(this) {
            if (it) {
                lockOrientation()
            } else {
                releaseOrientationLock()
                // Leaving VR mode also turns off VR cycling.
                modulesProvider.uiService.vrCycle = false
            }
        }
        return contentView
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        if (!uiEnabled) return
        onViewCreated.emit(createdView)
        // Listeners receive the multicam view's layer player as the player view.
        onPlayerViewChanged.emit((rootLayout as MulticamView).layerPlayer)

        val modulesProvider = divaEngine?.modules ?: return

        // VR mode is restored when vrModelLast is set.
        if (modulesProvider.uiService.vrModelLast)
            modulesProvider.uiService.vrMode = true
    }
}
