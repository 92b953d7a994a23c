/*
 * Shows a second player for a given video as a child fragment over the main player, and removes it
 * again. open copies the current configuration with the new video id and a listener whose onExit
 * calls close. It then adds the fragment to the back stack, watches playback time to report the
 * video's end, forces landscape and sets modalVideoMode. close undoes these steps and does nothing
 * unless modalVideoMode is true.
 */
package com.renrovo.divamobilelib.services

import android.app.Activity
import android.content.pm.ActivityInfo
import app.clean.toAdType
import com.renrovo.divacorelib.models.DeepLinkType
import com.renrovo.divamobilelib.DivaEngine
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.events.EngineHolder
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.ui.PlayerFragment
import com.renrovo.divamobilelib.ui.PlayerScreenMode
import com.renrovo.divamobilelib.utils.OrientationStack
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlin.properties.Delegates

class ModalVideoService : DivaService() {

    private var fragment: PlayerFragment? = null
    val modalVideoModeChange = Stream<Boolean>()
    var modalVideoMode: Boolean by Delegates.observable(false, modalVideoModeChange)
    /**
     * This is the subscription key for the time-update handler, so that handler alone can be
     * removed later.
     */
    private val owner = Any()

    var modalEngine: EngineHolder<DivaEngine> =
        EngineHolder(null)

    fun open(videoId: String, modulesProvider: PlayerServiceHub, activity: Activity) {

        val fragmentManager = modulesProvider.activityService.divaFragment.fragment?.childFragmentManager

        val newConfig = modulesProvider.configuration.copy(
            videoId = videoId,
            deepLinkType = DeepLinkType.relative,
            deepLinkValue = null,
            hdrMode = modulesProvider.configuration.hdrMode && modulesProvider.uiService.hdrEnabled,
            divaListener = ModalVideoDivaListener(modulesProvider.configuration.divaListener) {
                modulesProvider.alertsService.alertIsVisible = false
                close(modulesProvider, activity)
            }
        )

        val f = PlayerFragment.createDivaFromConfigWithSize(newConfig, PlayerScreenMode.MODALVIDEO)
        fragment = f

        f.divaEngine?.let { mainEngine ->
            mainEngine.modules.mediaPlayerService.videoTimeUpdated().subscribe(owner) { ct ->
                if (mainEngine.modules.uiService.playerSize != PlayerScreenMode.MODALVIDEO) {
                    return@subscribe
                }
                val duration = mainEngine.modules.mediaPlayerService.duration
                val adType = mainEngine.modules.videoMetadataService.videoMetadata?.toAdType()
                mainEngine.modules.nativePipService.checkVideoEnded(ct, duration, adType) {
                    // This stops further time ticks once the end has been reported.
                    mainEngine.modules.mediaPlayerService.videoTimeUpdated().unsubscribeOwner(owner)
                    modulesProvider.nativePipService.setVideoEnded()
                }
            }
        }

        fragmentManager
            ?.beginTransaction()
            ?.add(ResourceIds.Ids.modalVideoContainer, f)
            ?.addToBackStack(null)
            ?.commit()

        // The orientation push and the mode flag happen only when the fragment has an engine.
        // Without one, close later returns early.
        f.divaEngine?.let {
            modalEngine =
                EngineHolder(it)
            OrientationStack.pushOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            modalVideoMode = true
        }
    }

    fun close(modulesProvider: PlayerServiceHub, activity: Activity) {
        if (!modalVideoMode) {
            return
        }

        try {
            // Popping the back stack removes the fragment that open added with addToBackStack.
            modulesProvider.activityService.divaFragment.fragment?.childFragmentManager?.popBackStack()
            modulesProvider.activityService.divaFragment.fragment?.view?.requestFocus()
        } catch (ex: Exception) {
            // failures here are ignored
        }
        // This pops the landscape orientation that open pushed, so the two stay paired.
        OrientationStack.popOrientation(activity)
        // This removes the time handler in case the video never reached its end.
        fragment?.divaEngine?.modules?.mediaPlayerService?.videoTimeUpdated()?.unsubscribeOwner(owner)
        fragment = null
        modalEngine = EngineHolder(null)
        modalVideoMode = false
    }

    override fun dispose() {
        // Subscriptions owned by this service are dropped before the stream itself is disposed.
        modalVideoModeChange.unsubscribeOwner(this)
        modalVideoModeChange.dispose()
        super.dispose()
    }
}
