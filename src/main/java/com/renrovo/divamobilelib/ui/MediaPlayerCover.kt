/*
 * Covers the player with an image while a Chromecast session is connected and stays GONE
 * otherwise. refreshCover decides visibility and builds a queue of candidate image URLs.
 * loadNextImage first shows the bitmap cached in UIService, then tries the queue in order and
 * falls back to the next URL when a load gives no bitmap. Refreshes come from Chromecast
 * connection changes, video ID changes in the metadata and the initial module hand-off.
 */
package com.renrovo.divamobilelib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renrovo.divacorelib.models.SettingClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.ResourceIds
import com.renrovo.divamobilelib.services.ChromecastConnectionState
import com.renrovo.divamobilelib.services.ChromecastService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.services.VideoMetadataService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.PlayerServiceHub

class MediaPlayerCover @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): BaseModuleView(context, attrs, defStyleAttr) {

    var resolver: StringResolverService? = null
    var chromecast: ChromecastService? = null
    var uiService: UIService? = null
    var videoMetadataService: VideoMetadataService? = null
    var setting: SettingClean? = null
    var image: ImageView? = null

    /**
     * Pending image URLs, taken from the front; each attempt removes one.
     */
    var urls: MutableList<String> = mutableListOf()

    init {
        visibility = View.GONE
    }


    override fun disposeAll() {
        // This subscription is not registered with addDisposable, so it is removed here by owner.
        chromecast?.connectionStateChange?.unsubscribeOwner(this)
        chromecast = null

        uiService = null
        setting = null
        resolver = null

        super.disposeAll()
    }

    override fun onModulesProvided(modulesProvider: PlayerServiceHub) {

        chromecast = modulesProvider.chromecastService
        resolver = modulesProvider.stringResolverService
        uiService = modulesProvider.uiService
        videoMetadataService = modulesProvider.videoMetadataService
        setting = modulesProvider.configuration.setting

        chromecast?.connectionStateChange?.subscribe(this) {
            refreshCover()
        }
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {
            // Only a change of videoId refreshes; metadata updates for the same video keep the
            // current cover.
            if (it.first?.videoId != it.second?.videoId) {
                refreshCover()
            }
        })
        refreshCover()
    }

    fun loadNextImage() {
        // Shows the cached bitmap, which may be null, at once, before any download finishes.
        image?.setImageBitmap(uiService?.mediaPlayerCoverBitmap)
        if (urls.isNotEmpty()) {
            // Removing before loading means each URL is tried once; if resolve gives null, no
            // further URLs are tried.
            resolver?.resolve(urls.removeAt(0))?.let { resolvedUrl ->
                NetworkClient.loadImage(resolvedUrl) { _, _, bitmap ->
                    if (bitmap != null) {
                        BackgroundDispatcher.mainHandler.post {
                            image?.setImageBitmap(bitmap)
                            uiService?.mediaPlayerCoverBitmap = bitmap
                        }
                    } else {
                        // A failed load clears the cache and tries the next URL; once the queue is
                        // empty, the image keeps whatever was set last.
                        uiService?.mediaPlayerCoverBitmap = null
                        BackgroundDispatcher.mainHandler.post {
                            loadNextImage()
                        }
                    }
                }
            }
        }
    }

    fun refreshCover() {
        // The image view is looked up here, so loadNextImage shows nothing before the first
        // refreshCover.
        image = findViewById(ResourceIds.Ids.media_player_cover_image)

        val toShow = chromecast?.connectionState == ChromecastConnectionState.CONNECTED
        visibility = if (toShow) View.VISIBLE else View.GONE
        if (!toShow) return

        // The metadata image comes first, then the cast background, and nulls are dropped; with no
        // metadata image, only castBackground is tried.
        urls = toShow.let {
            if (!toShow) mutableListOf()
            else listOf(videoMetadataService?.videoMetadata?.image,
                    setting?.videoCast?.castBackground).filterNotNull().toMutableList()
        }

        loadNextImage()
    }
}
