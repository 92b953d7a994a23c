/*
 * Shows a cover image only while the cast connection is connected, taking the first candidate URL
 * that loads. Candidates come from the current video data's image URL, then the settings cover
 * image. A refresh runs on bind, on every cast state change, and when the video id changes. Each
 * refresh rebuilds the shared urls queue and calls loadNextImage, which pops one URL, resolves it
 * and loads it. On failure it posts itself to the main handler so the next URL is tried.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.services.CastConnection
import com.renrovo.divaandroidlib.services.ConnectionState
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UiService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.utils.ThreadUtils
import com.renrovo.divaandroidlib.web.ImageLoader
import okhttp3.Response
import java.io.IOException

class MediaPlayerCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDivaView(context, attrs, defStyleAttr) {

    init {
        // Starts hidden until refresh sees a connected cast session.
        visibility = View.GONE
    }

    var chromecast: CastConnection? = null
    var videoDataService: VideoDataService? = null
    var settingsService: SettingsService? = null
    var resolver: StringResolverService? = null
    var uiService: UiService? = null
    var image: ImageView? = null
    /**
     * Queue of candidate cover URLs; loadNextImage consumes it from the front and refresh replaces
     * it wholesale.
     */
    var urls: MutableList<String> = mutableListOf()

    override fun unbindEngine() {
        // Unsubscribing before dropping the reference stops cast state changes from calling
        // refresh on an unbound view.
        chromecast?.stateChange?.unsubscribe(this)
        chromecast = null
        uiService = null
        settingsService = null
        resolver = null

        super.unbindEngine()
    }

    override fun bindEngine(divaEngine: DivaEngine) {
        this.chromecast = divaEngine.chromecastService
        this.resolver = divaEngine.stringResolverService
        this.uiService = divaEngine.uiService
        this.videoDataService = divaEngine.videoDataService
        this.settingsService = divaEngine.settingsService

        // Cast state changes re-run refresh, so the cover appears on connect and hides on
        // disconnect.
        chromecast?.stateChange?.let {
            it.subscribe(this) {
                refresh()
            }
        }

        disposables += engine?.videoDataService?.videoDataChange?.let {
            // Only a changed videoId triggers refresh: if previous and current both have videoId
            // 5, the loaded cover stays as it is.
            it.subscribeDisposable { (previous, current) ->
                if (previous?.videoId != current.videoId) {
                    refresh()
                }
            }
        }

        refresh()
    }

    // Shows the current cover, then tries the candidate URLs in order until one loads
    fun loadNextImage() {
        // Shows the cached cover first so the view has content while a new image loads.
        image?.let { it.setImageBitmap(uiService?.coverBitmap) }

        if (urls.size < 1)
            return

        // removeAt(0) consumes the head, so each failure advances to the next URL; if resolve
        // yields null, nothing further is tried in this call.
        resolver?.resolve(urls.removeAt(0))?.let {
            ImageLoader.loadBitmap(it, object : ImageLoader.ImageCallback {
                override fun onResult(exception: IOException?, response: Response?, bitmap: Bitmap?) {
                    if (bitmap != null) {
                        // The bitmap is posted to the main handler before it touches the view, and
                        // it is stored in uiService as the new cached cover.
                        ThreadUtils.MainHandler.handler().post {
                            image?.let { it.setImageBitmap(bitmap) }
                            uiService?.updateCoverBitmap(bitmap)
                        }
                    } else {
                        // With two URLs, a failed first load posts another call that tries the
                        // second; once the queue is empty, only the cached cover remains.
                        ThreadUtils.MainHandler.handler().post { this@MediaPlayerCover.loadNextImage() }
                    }
                }
            })
        }
    }

    fun refresh() {
        image = findViewById(ResourceIds.IdRes.cover_image)

        // Any state other than connected, including a null chromecast, counts as hidden.
        val hidden = chromecast?.state != ConnectionState.connected
        visibility = if (hidden) View.GONE else View.VISIBLE

        if (hidden) {
            return
        }

        // The video image URL comes before the settings cover; nulls are dropped, so the queue
        // holds zero to two entries.
        urls = if (hidden) mutableListOf()
        else listOf(videoDataService?.videoData?.imageUrl, settingsService?.settings?.coverImage?.url)
                .filterNotNull().toMutableList()

        loadNextImage()
    }
}
