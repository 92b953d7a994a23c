/*
 * Tracks Google Cast availability and connection state for the player and keeps the cast player's
 * title current. receiveSettings has to run before anything else happens: with a non-empty app ID
 * it sets the resolved receiver ID, registers castStateListener and sets enabled. The listener
 * maps each CastState onto connectionState. Score and metadata changes rebuild the title only
 * while that state is CONNECTED. dispose unregisters the listener and disposes both change
 * streams.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import com.renrovo.divacorelib.models.VideoCastClean
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.utils.DeviceInfo
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import kotlin.properties.Delegates

class ChromecastService(val context: Context, val modulesProvider: PlayerServiceHub) : DivaService() {
    val enabledChange = Stream<Boolean>()
    /**
     * Backed by the imported observable overload, which is handed enabledChange. disconnect reads
     * this flag so it does nothing when casting was never set up.
     */
    var enabled by Delegates.observable(false, enabledChange)

    val connectionStateChange = Stream<ChromecastConnectionState>()
    var connectionState: ChromecastConnectionState by Delegates.observable(ChromecastConnectionState.DISCONNECTED, connectionStateChange)

    init {
        // The title is rebuilt only while isChromecastMode holds, so score or metadata changes
        // while not connected are ignored.
        addDisposable(modulesProvider.pushService.scoreChange.subscribeInternal { if (isChromecastMode) updateTitle() })
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal { if (isChromecastMode) updateTitle() })
    }

    /**
     * Returns null instead of throwing when the shared CastContext cannot be obtained, and callers
     * then skip their cast work.
     */
    private fun safeContext(): CastContext? {
        if (context == null) return null
        return try { CastContext.getSharedInstance(context) }
        catch (e: Exception) { null }
    }

    private fun updateTitle() {
        // Combines the configured setting, the current metadata and the latest score item, so a
        // change from either subscribed stream yields a fresh title.
        val title = DeviceInfo.resolveTitle(modulesProvider.configuration.setting, modulesProvider.videoMetadataService.videoMetadata, modulesProvider.pushService.scoreItem)
        modulesProvider.mediaPlayerService.chromecastPlayer.updateTitle(title)
    }

    fun receiveSettings(videoCast: VideoCastClean?) {
        videoCast ?: return

        val appId = videoCast.chromecastAppID
        // A null or empty app ID leaves enabled false and registers no listener.
        if (appId?.isNotEmpty() == true) {
            val ctx = this.safeContext() ?: return

            try {
                val resolvedAppId = modulesProvider.stringResolverService.resolve(appId)
                ctx.setReceiverApplicationId(resolvedAppId)
            }
            catch (e: Exception) {
                ctx.setReceiverApplicationId("")
                return
            }

            ctx.addCastStateListener(castStateListener)
            enabled = true
        }
    }

    private val castStateListener = CastStateListener { state ->
        when (state) {
            CastState.NO_DEVICES_AVAILABLE, CastState.NOT_CONNECTED -> {
                connectionState = ChromecastConnectionState.DISCONNECTED

                // On these states a session still reported as connected is ended with stopCasting
                // true, so the SDK session matches DISCONNECTED.
                val context = this.safeContext() ?: return@CastStateListener
                val session = context.sessionManager.currentCastSession;
                if (session != null && session.isConnected())
                    context.sessionManager.endCurrentSession(true)
            }

            CastState.CONNECTING -> connectionState = ChromecastConnectionState.CONNECTING

            CastState.CONNECTED -> {
                // The title is pushed before CONNECTED is published, so the cast player already
                // has it when subscribers react.
                updateTitle()
                connectionState = ChromecastConnectionState.CONNECTED
            }
        }
    }

    /**
     * Derived from connectionState rather than stored, and CONNECTING does not count.
     */
    val isChromecastMode: Boolean
        get() = connectionState == ChromecastConnectionState.CONNECTED

    override fun dispose() {
        super.dispose()

        // Goes through safeContext, so dispose still completes when no CastContext can be
        // obtained.
        safeContext()?.removeCastStateListener(castStateListener)

        listOf<Stream<*>>(enabledChange, connectionStateChange)
            .forEach { it.dispose() }
    }

    fun foreground() {
    }

    fun background() {
    }

    fun disconnect() {
        if (!enabled) return
        safeContext()?.sessionManager?.endCurrentSession(true)
    }
}
