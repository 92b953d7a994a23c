/*
 * Loads the menu items for the current overlay and publishes them to listeners. Assigning a
 * different dataOverlay starts dataFetch, which makes two chained requests: first the overlay XML,
 * to find the HTMLUri of its first PNGOverlay, then the resource it names, to read the HAR list.
 * The parsed items are set into data on the main handler, and data emits on dataChange only when
 * the list differs. abort cancels both stored calls, and every fetch or clear begins with it.
 */
package com.renrovo.divamobilelib.services.PushEngine

import com.renrovo.divacorelib.models.SyncDataPanelsClean
import com.renrovo.divacorelib.utils.NetworkClient
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import okhttp3.Call
import org.w3c.dom.Document
import app.xml.XmlUtils

class OverlayTrackMenu(val resolver: StringResolverService) : OverlayTrack {
    var overlayXmlCall : Call? = null
    var harCall : Call? = null

    override var settings : SyncDataPanelsClean? = null
    var dataChange = Stream<List<HARItem>?>()

    /**
     * Any change, including to null, reruns dataFetch; assigning the same overlay again does
     * nothing.
     */
    override var dataOverlay : DataOverlay? by kotlin.properties.Delegates.observable(null as DataOverlay?) { _, oldValue, newValue ->
        if (oldValue != newValue) { dataFetch() }
    }

    /**
     * Emits only when the list actually changes, and the emitted value is the new list.
     */
    var data : List<HARItem>? by kotlin.properties.Delegates.observable(null as List<HARItem>?) { _, oldValue, newValue ->
        if (oldValue != newValue) { dataChange.emit(newValue) }
    }

    fun abort() {
        overlayXmlCall?.cancel()
        harCall?.cancel()
        overlayXmlCall = null
        harCall = null
    }

    override fun dispose() {
        this.dataClear()
        dataChange.dispose()
    }

    override val trackId: String get() {
        // Falls back to a fixed placeholder id when settings, or its defaultTrack, is null.
        return settings?.defaultTrack ?: "___TRACK_NOT_PRESENT___"
    }

    /**
     * Treats empty attributes like missing ones, so the elvis fallback chains below skip blank
     * values.
     */
    fun nonempty(s: String?): String? = if (s.isNullOrEmpty()) null else s

    fun dataClear() {
        abort()

        data = null
        // The overlay observer reruns dataFetch here, which aborts again and sets data to null
        // again.
        dataOverlay = null
    }

    fun dataFetch() {
        abort()

        val dataOverlay = dataOverlay
        if (dataOverlay == null) {
            data = null
            return
        }

        // Without settings no request is made, and the previous data stays in place.
        val settings = settings ?: return

        overlayXmlCall = NetworkClient.getAsyncOnThread(resolver.resolve(settings.dataFolderUrl, "OverlayId", dataOverlay.id), { _, _, body ->
            if (overlayXmlCall?.isCanceled() == true) return@getAsyncOnThread
            // A missing or unparseable body ends the chain silently, and data keeps its previous
            // value.
            if (body == null) return@getAsyncOnThread

            // Get URL then call it.
            val doc : Document = try { XmlUtils.parseXml(body) } catch (e:Exception) { null } ?: return@getAsyncOnThread

            val url = XmlUtils.findNodes(doc, "od","PNGOverlayList","PNGOverlay","HTMLUri").firstOrNull()?.textContent

            harCall = NetworkClient.getAsyncOnThread(resolver.resolve(settings.renderingFolderUrl, "ResourceURI", url), { _, _, body2 ->
                if (harCall?.isCanceled() == true) return@getAsyncOnThread
                if (body2 == null) return@getAsyncOnThread

                // Parse response
                val doc2 : Document = try { XmlUtils.parseXml(body2) } catch (e:Exception) { null } ?: return@getAsyncOnThread

                // <HAR id="HAR_1" name="Home" type="" enable="yes" defaultScreen="no" add_banner="" trackingId="HAR_1"
                //  title="Home" svg="" enableOtherLanguages="no" file="HAR_1.html"
                //  navigation_link="..." mode="WEB_HTML"
                //  in_hide="" out_hide="" lifetime="0"></HAR>

                val items = XmlUtils.findNodes(doc2, "HARList", "HAR").mapNotNull { node ->
                    val id = nonempty(XmlUtils.getAttribute(node, "id"))
                    val trackingId = nonempty(XmlUtils.getAttribute(node, "trackingId"))
                    val title = nonempty(XmlUtils.getAttribute(node, "title"))
                    val navigationLink = nonempty(XmlUtils.getAttribute(node, "navigation_link"))
                    val mode = nonempty(XmlUtils.getAttribute(node, "mode"))

                    // Example: id="" and trackingId="HAR_1" give the itemId "HAR_1"; a node where
                    // id, trackingId and title are all blank is dropped.
                    val itemId = id ?: trackingId ?: title ?: return@mapNotNull null
                    val itemTrackingId = trackingId ?: title ?: return@mapNotNull null
                    // The sample node above, with title "Home" and a navigation_link, is kept; a
                    // node without either one is dropped.
                    if (title != null && navigationLink != null) {
                        HARItem(itemId, itemTrackingId, title, navigationLink, HARItemUtils.parseMode(mode))
                    } else {
                        null
                    }
                }
                // data is assigned on the main thread, so dataChange listeners receive the list
                // there.
                BackgroundDispatcher.mainHandler.post {
                    data = items
                }
            }, false)
        }, false)
    }
}
