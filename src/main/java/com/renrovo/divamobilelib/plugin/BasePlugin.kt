/*
 * Base class for plugins that adds authorization and change callbacks to BaseEngine and declares
 * the lifecycle each plugin implements. A host installs the callbacks through the open setters,
 * and checkAuthorization and notifyChanged forward to them. dispose clears both callbacks before
 * the base disposal runs.
 */
package com.renrovo.divamobilelib.plugin

import android.util.Log
import com.renrovo.divacorelib.plugins.enums.AuthResult
import com.renrovo.divamobilelib.apis.WatchTogetherHolder
import com.renrovo.divamobilelib.utils.BaseEngine
import com.renrovo.divamobilelib.utils.PlayerServiceHub

abstract class BasePlugin : BaseEngine() {
    private var authorizationCallback: ((PanelPlugin) -> AuthResult)? = null
    private var changedCallback: ((PanelPlugin) -> Unit)? = null

    abstract fun initialize(playerServiceHub: PlayerServiceHub?, divaApis: WatchTogetherHolder)
    abstract fun checkAvailability(playerServiceHub: PlayerServiceHub?, divaApis: WatchTogetherHolder): AuthResult
    abstract fun release()
    abstract fun getStatus(): AuthResult

    override fun dispose() {
        authorizationCallback = null
        changedCallback = null
        super.dispose()
    }

    @Suppress("unused")
    fun checkAuthorization(plugin: PanelPlugin): AuthResult {
        // With no callback, for example before the setter runs or after dispose, the result is
        // Unauthorized with the message "Player is not ready".
        val authResult=authorizationCallback?.invoke(plugin) ?: AuthResult.Unauthorized("Player is not ready")
        if(authResult is AuthResult.Unauthorized)
            Log.d("DivaPlugins", "Check wild card unauthorized: "+ authResult.message)
        return authResult
    }

    @Suppress("unused")
    fun notifyChanged(plugin: PanelPlugin) {
        changedCallback?.invoke(plugin)
    }

    @Suppress("unused")
    open fun setAuthorizationCallback(callback: (PanelPlugin) -> AuthResult) {
        this.authorizationCallback = callback
    }

    @Suppress("unused")
    open fun setChangedCallback(callback: (PanelPlugin) -> Unit) {
        this.changedCallback = callback
    }
}
