/*
 * Wraps a menu panel's launcher button in a container that is shown only in landscape, and ties
 * the plugin's state to the player's UI mode. initialize subscribes to VR-mode and player-size
 * changes, and each one reruns checkAvailability. An unauthorized result saves the current state
 * as pending and disables the plugin; a later authorized result restores it through destroy.
 * Configuration and tablet-overlay events move an active plugin back to ready. attachView must run
 * before setClickCallback, because the listener goes on the container it creates.
 */
package com.renrovo.divamobilelib.plugin

import app.analytics.bridge.ViewClickInstrumentation
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.renrovo.divacorelib.plugins.enums.AuthResult
import com.renrovo.divacorelib.plugins.enums.DisabledReason
import com.renrovo.divacorelib.utils.AndroidUtils
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import if_.panels.MenuPanelDefinition
import plugin.PluginError

class MenuPanelPlugin(override val pluginID: String,
                       val pluginType: PluginType,
                       override val definition: MenuPanelDefinition) : PanelPlugin(pluginID, pluginType,
    definition
) {
    var container: ViewGroup? = null
        private set
    private var disposed: Boolean = false

    companion object {
        private fun invokeClickCallback(
            callback: (() -> Unit),
            view: View,
        ) {
            ViewClickInstrumentation.trackClick(view)
            callback()
        }
        private fun dispatchCurrentConfiguration(plugin: MenuPanelPlugin) {
            // The runnable posted by resume can run after dispose, so a disposed plugin returns
            // here without touching its definition's views.
            val safePlugin = if (plugin.disposed) return else plugin
            safePlugin.onConfigurationChanged(safePlugin.definition.content().context.resources.configuration)
        }
    }

    // The launcher button is only shown in landscape
    private fun updateVisibility(newConfig: Configuration) {
        // Does nothing while container is null, that is, before attachView or after dispose.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) container?.visibility = View.VISIBLE
        else container?.visibility = View.GONE
    }

    override fun isEnabled(): Boolean {
        // Replaces PanelPlugin's !isDisabled check with an explicit test for the ready or active
        // state.
        return state.isReady() || state.isActive()
    }

    fun attachView() {
        // Nothing is attached if attributes or launcherButton is null. On a repeat call the
        // existing container is emptied and reused, so the launcher is never added twice.
        definition.attributes?.let { definition.launcherButton?.invoke(it) }?.let { launcher ->
            container = container?.apply { removeAllViews() } ?: PluginButtonView(launcher, this)
            // The launcher does not take clicks, so taps fall through to the container's listener
            // set in setClickCallback.
            launcher.isClickable = false
            container?.addView(launcher)
            updateVisibility(launcher.context.resources.configuration)
        }
    }

    fun isVisible(): Boolean = container?.visibility == View.VISIBLE

    fun setClickCallback(callback: (() -> Unit)) {
        // Has no effect if attachView has not yet created a container.
        container?.setOnClickListener { invokeClickCallback(callback, it) }
    }

    override fun dispose() {
        // Set before the parent's teardown so an already posted configuration dispatch sees it.
        disposed = true
        container = null
        super.dispose()
    }

    override fun initialize(services: PlayerServiceHub?, divaApis: WatchTogetherHolder) {
        services?.uiService?.vrModeChanged?.subscribeInternal {
            checkAvailability(services, divaApis)
        }.let { addDisposable(it) }
        services?.uiService?.playerSizeChange?.subscribeInternal {
            checkAvailability(services, divaApis)
        }.let { addDisposable(it) }

        services?.activityService?.onConfigurationChanged?.subscribeInternal { configuration ->
            val tablet = AndroidUtils.ActivityUtils.isTablet(services.activityService.activity)
            val landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // An active plugin goes back to ready (start) when a tablet turns to landscape.
            if (landscape && tablet && isActive()) {
                start()
            }
        }.let { addDisposable(it) }

        services?.uiService?.tabletOverlayActiveChange?.subscribeInternal { active ->
            if (active.not() && isActive()) {
                start()
            }
        }.let { addDisposable(it) }
    }

    override fun checkAvailability(services: PlayerServiceHub?, divaApis: WatchTogetherHolder): AuthResult {
        // The first matching case wins: with VR on and an embedded player, the message is "VR mode
        // true".
        val status: AuthResult = when {
            services?.uiService?.vrMode == true -> AuthResult.Unauthorized("VR mode true")
            services?.uiService?.playerSize?.isEmbedded == true -> AuthResult.Unauthorized("Player Size is embedded")
            services?.uiService?.playerSize == PlayerScreenMode.EMBEDDED_MULTIVIDEO -> AuthResult.Unauthorized("Player Size is multivideo")
            services?.uiService?.playerSize == PlayerScreenMode.MODALVIDEO -> AuthResult.Unauthorized("Player is in modal mode")
            else -> AuthResult.Ok()
        }
        if (status is AuthResult.Unauthorized) {
            // The state is saved only while not disabled, so a second unauthorized check cannot
            // overwrite the saved state with DISABLED. Example: ACTIVE and VR turns on, so pending
            // is ACTIVE and state is DISABLED; VR turns off, and destroy restores ACTIVE.
            if (!isDisabled()) setPendingState(state)
            stop()
            definition.lifecycleListener?.onError(PluginError(DisabledReason.DISABLED_BY_DIVA, status.message))
        } else {
            // destroy applies the pending state, or does nothing if none was saved.
            destroy()
        }

        return status
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        updateVisibility(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun resume() {
        val plugin = this
        val mainHandler = Handler(Looper.getMainLooper())
        // Deferred to the main looper so visibility is computed after the current work finishes,
        // which includes the store.add that follows resume in addPlugin.
        mainHandler.post { dispatchCurrentConfiguration(plugin) }
        super.resume()
    }

    fun isReady2(): Boolean {
        return state.isReady()
    }
}
