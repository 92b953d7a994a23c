/*
 * MenuService builds the ordered list of player menu entries from video metadata, push-engine
 * data, menu-panel plugins, ecommerce settings and end-of-play state, and keeps track of which
 * entry is selected. Most upstream streams and plugin-manager callbacks lead into refresh(), which
 * rebuilds the whole list in one pass. Assigning items emits itemsChange and may report the menu
 * as opened. The selection survives a rebuild because the previously selected item is looked up
 * again in the new list. Orientation is re-read from the activity configuration and decides which
 * analytics calls are made.
 */
package com.renrovo.divamobilelib.services

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import app.clean.getMessageOrPlaceholder
import app.clean.isEcommerceConfigured
import app.logging2.Logger
import com.renrovo.divacorelib.models.VideoListBehaviour
import com.renrovo.divacorelib.models.VideoMetadataClean
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.events.observeOnUi
import com.renrovo.divamobilelib.plugin.PanelPlugin
import com.renrovo.divamobilelib.plugin.MenuPanelPlugin
import com.renrovo.divamobilelib.plugin.PluginListener
import com.renrovo.divamobilelib.plugin.PluginType
import com.renrovo.divamobilelib.services.PushEngine.HARItemMode
import com.renrovo.divamobilelib.services.PushEngine.HARItemUtils
import com.renrovo.divamobilelib.services.providers.MultistreamService
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import com.renrovo.divamobilelib.utils.DelayedTaskRunner
import com.renrovo.divamobilelib.utils.PlayerServiceHub
import kotlin.properties.Delegates

/**
 * In highlight mode the menu holds only the end-of-play recommendation and commentary, so
 * ecommerce, plugin, data and video-list entries never appear.
 */
class MenuService(val modulesProvider: PlayerServiceHub, val isHighlightMode: Boolean) : DivaService()
{
    /**
     * Written by the metadata subscription and by receiveVideoMetadata, and read by refresh to
     * decide every metadata-driven entry.
     */
    var videoMetadata: VideoMetadataClean? = null
    val handlers = BackgroundDispatcher()


    /**
     * Delays the overlay analytics that refresh sends when no entry was selected before the
     * rebuild.
     */
    private val throttle = DelayedTaskRunner()
    /**
     * Starts as portrait and is overwritten whenever a configuration is available, so analytics
     * follow the latest known orientation.
     */
    var orientation : Int = Configuration.ORIENTATION_PORTRAIT

    val itemsChange = Stream<List<MenuItem>>()
    /**
     * An equal list still emits when any new item has needToForce set, which lets a metadata
     * change re-push unchanged video-list entries. Menu opening is tracked only on the
     * empty-to-non-empty transition.
     */
    var items: List<MenuItem> by Delegates.observable(listOf()) { _, oldValue, newValue->
        val itemChanged = newValue.any { it.needToForce }

        if (oldValue == newValue && !itemChanged)
            return@observable

        Logger.debug("items: ${oldValue.joinToString(", ") { it.title }} => ${newValue.joinToString(", ") { it.title }}")

        itemsChange.emit(newValue)

        // track the menu opening the first time items become available
        if ((oldValue.isEmpty() && newValue.isNotEmpty()) &&
            (orientation == Configuration.ORIENTATION_PORTRAIT || modulesProvider.uiService.tabletOverlayActive))
        {
            modulesProvider.analyticOverlayService.trackMenuOpen()
        }
    }

    /**
     * Starts at -1 and is only ever moved through setActualIndex; getMenuItemSelected reads any
     * value up to 0 as the first item.
     */
    private var _actualIndex: Int = -1
    val actualIndex : Int get() = _actualIndex

    /**
     * Requests made while items is empty are ignored, so the index stays -1 until there is
     * something to point at.
     */
    private fun setActualIndex(wanted: Int) {
        if (wanted == _actualIndex)
            return

        if (items.isNotEmpty())
            _actualIndex = wanted
    }

    val indexSelectedChange = Stream<Int?>()
    /**
     * Index 0 is where refresh places the end-of-play recommendation, so leaving it after end of
     * play, with a switch video list present, counts as an EoP menu click on the newly chosen
     * item. An out-of-range index is skipped by getOrNull.
     */
    var indexSelected: Int? by Delegates.observable<Int?>(null) { _, oldValue, newValue->
        if (oldValue == newValue)
            return@observable
        Logger.debug("indexSelected moving from $oldValue to $newValue")
        if (oldValue == 0 && modulesProvider.endOfPlayModule.hasReachedEoP) {
            videoMetadata?.videoLists?.firstOrNull { it.behaviour == VideoListBehaviour.switch_}?.let {
                newValue?.let { id ->
                    items.getOrNull(id)?.let {
                        modulesProvider.analyticsDispatcher.trackEOPMenuItemClick(it.analyticsTag)
                    }
                }
            }
        }
        indexSelectedChange.emit(newValue)
    }

    val xrayTrackNameChange = Stream<String?>()
    /**
     * Subscribers hear only real changes, even though refresh reassigns this on every call.
     */
    var xrayTrackName: String? by Delegates.observable<String?>(null) { _, oldValue, newValue->
        if (oldValue != newValue)
            xrayTrackNameChange.emit(newValue)
    }

    //this listener notifies of changes like add or remove of Plugins or orientation changes
    private val pluginManagerSignalListener = object: PluginListener {
        override fun collectionChanged() {
            Handler(Looper.getMainLooper()).postDelayed({
                refresh()
            }, 500)
        }

        override fun orientationChanged() {
            Handler(Looper.getMainLooper()).postDelayed({
                refresh()
            }, 500)
        }

        override fun pluginChanged(plugin: PanelPlugin) {
            if(plugin is MenuPanelPlugin) {
                Handler(Looper.getMainLooper()).postDelayed({
                    refresh()
                }, 500)
            }
        }
    }

    /**
     * A null selection counts as the first entry, and an out-of-range index stops here. Portrait
     * reports the menu and the selected item's overlay as opened, landscape reports a close, and
     * any other orientation reports nothing.
     */
    private fun trackAnalytics()  {
        val index = indexSelected ?: 0
        if (index == -1 || index >= items.size) return

        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val item = items[index]

                modulesProvider.analyticOverlayService.trackMenuOpen()
                modulesProvider.analyticOverlayService.openOverlay(item)
            } Configuration.ORIENTATION_LANDSCAPE -> {
                modulesProvider.analyticOverlayService.trackClose()
            }
        }
    }

    init    {
        addDisposable(modulesProvider.videoMetadataService.videoMetadataChange.subscribeInternal {(previous, current) ->
            this.videoMetadata = current
            // needToForce is true only when the video lists differ, so the rebuilt video-list
            // entries re-emit even if they compare equal.
            refresh(resetIndex = false, needToForce = previous?.videoLists != current?.videoLists)
        })

        addDisposable(modulesProvider.pushService.overlayTrackMenu.dataChange.subscribeInternal {
            refresh()
        })

        addDisposable(modulesProvider.pushService.timelineEnabledChanged.observeOnUi(this){
            refresh()
        })

        addDisposable(modulesProvider.pushService.commentaryItemsChange.subscribeInternal {
            refresh()
        })

        addDisposable(modulesProvider.multistreamService.videoListModelChange.subscribeInternal {
            refresh()
        })

        // A configuration change only updates orientation and analytics; it does not rebuild the
        // menu.
        addDisposable(modulesProvider.activityService.onConfigurationChanged.subscribeInternal { newValue ->
            orientation = newValue.orientation
            trackAnalytics()
        })

        // Without a current configuration neither the open nor the close is tracked.
        addDisposable(modulesProvider.uiService.menuVisibilityChange.subscribeInternal {
            val config = modulesProvider.activityService.currentConfiguration
            config?.let { newValue ->
                orientation = newValue.orientation
                if (it) {
                    trackAnalytics()
                } else {
                    modulesProvider.analyticOverlayService.trackClose()
                }
            }
        })

        // The end-of-play flag is passed as resetIndex, so only reaching end of play (true), never
        // leaving it, can force the selection back to 0.
        addDisposable(modulesProvider.endOfPlayModule.hasReachedEoPChange.subscribeInternal {
            // on reaching the end of play the recommended item becomes the selected one
            refresh(it)
        })

        // Registered here and removed in dispose, so plugin collection, orientation and plugin
        // changes keep triggering delayed refreshes while the service lives.
        modulesProvider.activityService.divaFragment.pluginManager.listeners.addItem(pluginManagerSignalListener)
    }

    /**
     * Clearing items comes first, while itemsChange can still emit, so subscribers see an empty
     * menu before the stream is disposed. timelineEnabledChanged was observed with this as owner,
     * so it is released by owner.
     */
    override fun dispose() {
        items = listOf()
        itemsChange.dispose()
        indexSelectedChange.dispose()
        modulesProvider.pushService.timelineEnabledChanged.unsubscribeOwner(this)
        modulesProvider.activityService.divaFragment.pluginManager.listeners.removeItem(pluginManagerSignalListener)

        handlers.dispose()

        super.dispose()
    }

    /**
     * Uses _actualIndex rather than indexSelected. With three items and _actualIndex at -1, index
     * becomes 0 and the first item is returned; an index at or past the end gives null.
     */
    fun getMenuItemSelected(): MenuItem?
    {
        if (items.isEmpty())
            return null

        val index = if(_actualIndex <= 0) 0 else _actualIndex
        return if(index < items.size) items[index] else null
    }


    /**
     * The menu is rebuilt only when the metadata service asks for a restart. Clearing items first
     * makes the rebuild an empty-to-non-empty transition, so the menu-open tracking can fire
     * again.
     */
    fun receiveVideoMetadata(previousMetadata: VideoMetadataClean?, videoMetadata: VideoMetadataClean)
    {
        this.videoMetadata = videoMetadata

        if (modulesProvider.videoMetadataService.needToRestart) {
            items = listOf<MenuItem>()
            refresh()
        }
    }

    /**
     * Rebuilds every entry from scratch, then restores or initialises the selection; resetIndex
     * and needToForce come only from the end-of-play and metadata subscriptions.
     */
    fun refresh(resetIndex: Boolean=false, needToForce: Boolean = false)
    {
        Logger.debug("MENU REFRESH")

        modulesProvider.activityService.currentConfiguration?.let {
            orientation = it.orientation
        }

        //X-Ray
        xrayTrackName =
                modulesProvider.pushService.overlayTrackMenu.data
                    ?.firstOrNull     { it.mode == HARItemMode.CONTEXTUAL }
                    ?.let { HARItemUtils.parseTrackName(it.navigationLink) }

        //X-Ray
        modulesProvider.pushService.overlayTrackMenu.data
            ?.firstOrNull{ it.mode == HARItemMode.CONTEXTUAL }
            ?.let {
                // The first CONTEXTUAL push item is never added to the menu; it is turned into a
                // MenuItem only so its overlay can be opened through analytics with the extra true
                // flag.
                MenuItem(
                    it.id,
                    it.title,
                    it.trackingId,
                    MenuItemType.DATA_OVERLAY,
                    it.navigationLink,
                    0)
            }
            ?.let {
                modulesProvider.analyticOverlayService.openOverlay(it, true)
            }

        // A missing dataPanels capability counts as enabled. CONTEXTUAL items are left out because
        // they are handled above.
        val dataOverlay  =
            if (videoMetadata?.capabilities?.dataPanels ?: true)
                modulesProvider.pushService.overlayTrackMenu.data
                    ?.filter { it.mode != HARItemMode.CONTEXTUAL } ?.map {
                        MenuItem(
                            it.id,
                            it.title,
                            it.trackingId,
                            MenuItemType.DATA_OVERLAY,
                            it.navigationLink,
                            0) }
                    ?: listOf()
            else
                listOf()

        val isReachedEoP = modulesProvider.endOfPlayModule.hasReachedEoP
        // Holds at most one entry. It exists only at end of play when a switch video list exists,
        // and it prefers a switch list marked recommended over the first switch list.
        val recommendedItem =
        if (isReachedEoP)
            videoMetadata?.videoLists?.firstOrNull { it.behaviour == VideoListBehaviour.switch_ }?.let {
                // The title comes from the configuration dictionary under this key, or its
                // placeholder.
                val eopMenuTitle = getMessageOrPlaceholder(modulesProvider.configuration.dictionary, "diva_eop_reccomandation_title")
                listOf(
                    MenuItem(
                        "d3_eop_recommended",
                        eopMenuTitle,
                        videoMetadata?.videoLists?.let { videoLists ->
                            videoLists.firstOrNull { it.isRecommended && it.behaviour == VideoListBehaviour.switch_} ?:
                            videoLists.firstOrNull { it.behaviour == VideoListBehaviour.switch_}
                        }
                            ?.id
                            ?: "eop_recommended_videolist",
                        MenuItemType.EOP,
                        "",
                        0,
                        videoMetadata?.videoLists?.let { videoLists ->
                            videoLists.firstOrNull { it.isRecommended && it.behaviour == VideoListBehaviour.switch_} ?:
                            videoLists.firstOrNull { it.behaviour == VideoListBehaviour.switch_}
                        }
                    )
                )
            } ?: emptyList()
        else
            emptyList()

        // the recommended entry carries a video list, which is then not listed again
        val hasRecommendedVideoList = modulesProvider.endOfPlayModule.hasReachedEoP &&
                recommendedItem.firstOrNull()?.videoList != null

        // An empty label here means no multistream entry is added, even if multistream video lists
        // exist.
        val multistreamMenu = MultistreamService.videoListFrom(videoMetadata)?.menu ?: ""
        val hasMultistreamMenu = multistreamMenu.isNotEmpty()
        // only one multistream entry is added to the menu
        var multistreamAdded = false

        // Lists with no menu label are skipped, and so is the one already shown as the
        // recommendation. For example, lists [A multistreamSwitch, B multistreamMultiview, C
        // switch with a feed] give one MULTISTREAM entry titled with A's menu, drop B, and give C
        // a VIDEO_LIST entry. Only VIDEO_LIST entries carry needToForce.
        val hasMultistreamItem = videoMetadata?.videoLists?.mapNotNull { videoList ->
            if (videoList.menu.isEmpty() || (hasRecommendedVideoList && videoList == recommendedItem.firstOrNull()?.videoList)) {
                return@mapNotNull null
            }
            if (videoList.behaviour in listOf(VideoListBehaviour.multistreamMultiview, VideoListBehaviour.multistreamSwitch)) {
                if (hasMultistreamMenu && !multistreamAdded) {
                    multistreamAdded = true
                    MenuItem(
                        "D3_multistream",
                        videoList.menu,
                        videoList.id,
                        MenuItemType.MULTISTREAM,
                        "",
                        0,
                        videoList
                    )
                }
                else null
            }
            else {
                // Ordinary video lists without a feed URL get no entry.
                if (videoList.feedUrl.isEmpty()) {
                    null
                } else {
                    MenuItem(
                        "D3_videolist_${videoList.menu}",
                        videoList.menu,
                        videoList.id,
                        MenuItemType.VIDEO_LIST,
                        "",
                        videoList.pollingInterval.toLong(),
                        videoList,
                        needToForce = needToForce
                    )
                }
            }
        } ?: emptyList()

        // A custom panel needs both a feed URL and a menu label; the label serves as both id and
        // title.
        val customOverlays =
                videoMetadata?.customDataPanels?.mapNotNull { dataPanel ->
                    if (dataPanel.feedUrl.isNotEmpty() && dataPanel.menu.isNotEmpty()) {
                        MenuItem(
                            dataPanel.menu,
                            dataPanel.menu,
                            dataPanel.id,
                            MenuItemType.CUSTOM_OVERLAY,
                            dataPanel.feedUrl,
                            dataPanel.pollingInterval.toLong())
                    }
                    else null
                }
            ?: listOf()

        // Unlike dataPanels, a missing commentary capability counts as off. At least one push
        // collection must be enabled, and the push service must already hold data.
        val commentaryItems: List<MenuItem> = if (videoMetadata?.capabilities?.commentary == true &&
                (modulesProvider.configuration.setting.pushEngine.playByPlayCollectionEnabled ||
                 modulesProvider.configuration.setting.pushEngine.editorialCollectionEnabled)) {
            if (modulesProvider.pushService.hasData) {
                listOf(
                    MenuItem(
                        "d3_commentary",
                        "diva_playbyplay",
                        "commentary",
                        MenuItemType.COMMENTARY_OVERLAY,
                        "",
                        0))
            }
            else
                listOf()

        } else listOf()

        val ecommerceService = modulesProvider.configuration.setting.ecommerce
        // Ecommerce needs a complete configuration and is never shown in highlight mode.
        val ecommerceItems: List<MenuItem> =
            if (ecommerceService.isEcommerceConfigured && !isHighlightMode)
                listOf(
                    MenuItem(
                        ecommerceService.wordTag,
                        ecommerceService.wordTag,
                        ecommerceService.ecommerceId,
                        MenuItemType.ECOMMERCE,
                        ecommerceService.feedUrl,
                        0))
            else
                listOf()

        // Only enabled menu-panel plugins that really are MenuPanelPlugin instances become
        // entries.
        val pluginPanels = modulesProvider.activityService.divaFragment.pluginManager.store.plugins.values
            .filter { it.type == PluginType.MENU_PANEL && it.isEnabled() }
            .filterIsInstance<MenuPanelPlugin>()
            .map {
                MenuItem(it.pluginID, it.definition.title, it.definition.analyticID, MenuItemType.PLUGGED, "", 0, plugin = it)
            }


        // item selected before this refresh
        val previousViewAssociated = indexSelected?.let { items.getOrNull(it) }

        // Assigning here runs the items observer, so itemsChange fires before the selection below
        // is adjusted.
        items = if (isHighlightMode) {
            // highlight mode, only EoP, Commentary
            recommendedItem + commentaryItems
        }
        else {
            // order: recommended, commentary, plugins, data overlays, video lists, ecommerce, custom panels
            recommendedItem + commentaryItems + pluginPanels + dataOverlay + hasMultistreamItem + ecommerceItems + customOverlays
        }


        // With no prior selection, only _actualIndex is set and indexSelected stays null. The
        // overlay analytics run 1000 ms later and check the orientation at that moment.
        if (previousViewAssociated == null) {
            setActualIndex(0)
            if (items.isNotEmpty() && _actualIndex >= 0) {
                val itemToAnalyze = items[_actualIndex]
                throttle.scheduleTask(1000) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        modulesProvider.analyticOverlayService.openOverlay(itemToAnalyze)
                    }
                }
            }
        }
        else {
            // The old item is found again by equality. If "Stats" was at index 2 and a
            // recommendation is now inserted at 0, the selection moves to 3; if it is gone, the
            // selection falls back to 0.
            indexSelected = items.indexOf(previousViewAssociated).let { if (it == -1) 0 else it }
        }

        // Puts the selection on the recommendation, but only when refresh was triggered by
        // reaching end of play and the recommendation carries a video list.
        if (resetIndex && hasRecommendedVideoList) {
            indexSelected = 0
        }
    }

    /**
     * The lookup is posted to the main handler, so it searches the items present when the post
     * runs. An unknown id changes nothing, and with duplicate ids the first match wins.
     */
    fun selectFromID(id: String, trackOverlay:Boolean = true)
    {
        BackgroundDispatcher.mainHandler.post {
            val item = items.find { it.id == id }
            if (item != null)
            {
                val index = items.indexOf(item)
                indexSelected = index
                if (trackOverlay)
                    modulesProvider.analyticOverlayService.overlayTrackEvents(item, false)
            }
        }
    }
}
