/*
 * Turns a track's current data overlay into a resolved resource URI. Assigning a different
 * dataOverlay runs dataFetch. dataFetch cancels any pending request and asks for the overlay's XML
 * from the resolved data-folder URL. From the reply it reads the
 * od/PNGOverlayList/PNGOverlay/HTMLUri text and resolves it against the rendering folder. It then
 * posts the result to the main thread as data, and dataChange emits each new value. settings must
 * be set before dataOverlay, or no request is made.
 */
package com.renrovo.divamobilelib.services.PushEngine

import app.xml.XmlUtils
import com.renrovo.divacorelib.models.SyncDataPanelsClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher

import kotlin.properties.Delegates

import okhttp3.Call

class OverlayTrackItem(
    override val trackId: String,
    val resolver: StringResolverService
) : OverlayTrack {

    var overlayXmlCall: Call? = null

    override var settings: SyncDataPanelsClean? = null

    /**
     * Equal overlays, compared by data class fields, start no new fetch.
     */
    override var dataOverlay: DataOverlay? by Delegates.observable(null as DataOverlay?)  { _, oldValue, newValue ->
        if (oldValue != newValue) dataFetch()
    }

    var data: String? by Delegates.observable(null as String?)  { _, oldValue, data ->
        if(oldValue == data) return@observable
        dataChange.emit(data)
    }

    var dataChange = Stream<String?>()

    fun abort() {
        overlayXmlCall?.cancel()
        overlayXmlCall = null
    }

    fun dataFetch(){
        abort()
        val overlay = dataOverlay
        if(overlay == null){
            data = null
            return
        }
        // Without settings, data keeps its previous value.
        val settings = settings ?: return
        overlayXmlCall = NetworkClient.getAsyncOnThread(resolver.resolve(settings.dataFolderUrl, "OverlayId", overlay.id), { ex, res, str ->
            if (overlayXmlCall?.isCanceled() == true || ex != null || str == null) return@getAsyncOnThread
            val xDoc = try { XmlUtils.parseXml(str) } catch (ex: Exception) { null } ?: return@getAsyncOnThread
            val resourceUri = XmlUtils.findNode(xDoc, "od", "PNGOverlayList", "PNGOverlay", "HTMLUri")?.textContent ?: return@getAsyncOnThread
            val resolvedResourceUri = resolver.resolve(settings.renderingFolderUrl, "ResourceURI", resourceUri)

            // data is set on the main handler, so dataChange listeners run there.
            BackgroundDispatcher.mainHandler.post {
                data = resolvedResourceUri
            }

        }, false)
    }

    override fun dispose(){
        abort()
        // Clearing data first emits null once. The fetch started by clearing dataOverlay then
        // finds no overlay and emits nothing more.
        data = null
        dataOverlay = null
    }
}
