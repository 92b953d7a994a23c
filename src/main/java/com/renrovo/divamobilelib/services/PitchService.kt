/*
 * Holds the state of a pitch view: its model, visibility and close flags, the current and active
 * camera ids, and a requested camera index. Each of these except camIdsActive is paired with a
 * Stream so that listeners can follow its changes. getCameraState ranks a camera from these ids.
 */
package com.renrovo.divamobilelib.services

import app.chapters.CameraState
import app.chapters.PitchViewCameraModel
import app.chapters.PitchViewModel
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.Downloader
import kotlin.properties.Delegates
import okhttp3.Call

class PitchService(val resolver: StringResolverService) : DivaService() {
    val dataChange: Stream<PitchViewModel?> = Stream()
    /**
     * The observable extension ties the property to its stream so that assignments are reported
     * through it.
     */
    var data: PitchViewModel? by Delegates.observable(null, dataChange)

    val visibleChange: Stream<Boolean?> = Stream()
    var visible: Boolean? by Delegates.observable(null, visibleChange)

    val closeChange: Stream<Boolean?> = Stream()
    var close: Boolean? by Delegates.observable(null, closeChange)

    val camIdCurrentChange: Stream<String> = Stream()
    var camIdCurrent: String by Delegates.observable("", camIdCurrentChange)

    /**
     * A plain list with no change stream, so updating it alone notifies no one.
     */
    var camIdsActive: List<String> = emptyList()

    val requestCamIndexChange: Stream<Int> = Stream()
    /**
     * -1 means that no index has been requested.
     */
    var requestCamIndex: Int by Delegates.observable(-1, requestCamIndexChange)

    private var call: Call? = null
    private var url = ""

    fun getCamera(cameraId: String): PitchViewCameraModel? {
        // Returns null when no data is loaded or no camera has that id.
        return data?.cameraList?.firstOrNull { it.idValue == cameraId }
    }

    fun getCameraState(cam: PitchViewCameraModel): CameraState {
        // The current camera counts as selected even if it is also listed as active.
        if(cam.idValue == camIdCurrent)
            return CameraState.selected
        if (camIdsActive.contains(cam.idValue))
            return CameraState.active

        return CameraState.inactive
    }

    private val handlers = BackgroundDispatcher()
    var currentVideoId: String? = null
    val downloader = Downloader()
}
