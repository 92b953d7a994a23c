/*
 * Handles a video picked in the multistream list. It implements Function1 so that it can act as
 * the stream callback. A modal list opens the video in the modal service, unless an ad is playing
 * or no Activity is at hand. Any other list asks the UI service to switch the current stream by
 * id.
 */
package com.renrovo.divamobilelib.ui

import android.app.Activity
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.models.VideoListClean
import com.renrovo.divamobilelib.events.ItemPair
import com.renrovo.divamobilelib.services.VideoSwitchType
import com.renrovo.divamobilelib.utils.PlayerServiceHub

internal class VideoSelectHandler(val modulesProvider: PlayerServiceHub, val controlView: ControlMultistreamView) :
    Function1<ItemPair<VideoListClean, ControlMultistreamView.MultistreamAdapter.VideoItem>, Unit> {

    override fun invoke(p1: ItemPair<VideoListClean, ControlMultistreamView.MultistreamAdapter.VideoItem>) = this.onVideoSelected(p1)

    private fun onVideoSelected(item: ItemPair<VideoListClean, ControlMultistreamView.MultistreamAdapter.VideoItem>) {
        val (videoList, videoLink) = item
        if (videoList.behaviour == VideoListBehaviour.modal) {
            when (val isAdPhase = modulesProvider.advService.isAdPhase) {
                true -> Unit
                false -> {
                    // The modal service needs an Activity, so a view whose context is not one
                    // cannot open it.
                    val activity = controlView.context as? Activity ?: return
                    val video = videoLink.video
                    if (video == null) return
                    modulesProvider.modalVideoService.open(video.idText, modulesProvider = modulesProvider, activity = activity)
                }
            }
        } else {
            val uiService = modulesProvider.uiService
            // A missing video becomes an empty id that is still sent as a switch request.
            val id = videoLink.video?.idText ?: ""
            uiService.videoSwitchRequest(VideoSwitchType.Multistream(id))
        }
    }
}
