/*
 * Chooses which shop item to show during playback, one at a time, and records companion clicks
 * against the current video. Setting videoId, settings, availableItems, goalAlertVisible or
 * vrEnable to a new value calls currentItemUpdate, which picks the first available item whose id
 * is not in blacklist and adds that id to blacklist. An item stays until it is dismissed, either
 * by a timer on the main handler or because a goal alert or VR mode is active. bind feeds engine
 * streams into these properties and returns the subscriptions for the caller to dispose.
 */
package com.renrovo.divamobilelib.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat
import com.renrovo.divacorelib.models.EcommerceClean
import com.renrovo.divamobilelib.DivaEngine
import com.renrovo.divamobilelib.events.Disposable
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.extensions.observable
import com.renrovo.divamobilelib.services.PushEngine.ActionType
import com.renrovo.divamobilelib.services.PushEngine.ShopData
import com.renrovo.divamobilelib.utils.BackgroundDispatcher
import kotlin.properties.Delegates
import app.logging2.Logger

class ECommerceService(val context: Context) : DivaService() {

    /**
     * Its mainHandler runs the timed dismiss; dismiss clears every pending callback on it.
     */
    val handlers = BackgroundDispatcher()
    /**
     * An empty string means no video is known; open refuses companion clicks in that case.
     */
    var videoId = ""
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }
    var settings: EcommerceClean? = null
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    /**
     * Setting a list equal to the current one does nothing, so the same items are not
     * re-evaluated.
     */
    internal var availableItems: List<ShopData> = listOf()
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    val currentItemChange = Stream<ShopData?>()
    var currentItem by Delegates.observable<ShopData?>(null, currentItemChange)

    val clickedItemsChange = Stream<List<ECommerceClickedItem>>()
    var clickedItems by Delegates.observable(emptyList<ECommerceClickedItem>(), clickedItemsChange)

    // ids of items that were already shown
    internal var blacklist: List<String> = emptyList()

    internal var goalAlertVisible = false
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }
    internal var vrEnable = false
        set(value) {
            if (field != value) {
                field = value
                currentItemUpdate()
            }
        }

    init {
        // The streams and the dispatcher are disposed together with the service.
        disposables.addAll(listOf(currentItemChange, clickedItemsChange, handlers))

        disposables.addAll(
            listOf(
                currentItemChange.subscribe(true) {
                    Logger.debug("current: $it")
                },
                clickedItemsChange.subscribe(true) {
                    Logger.debug("clicked items: $it")
                }
            )
        )
    }

    fun currentInvalidate(){
        currentItem = null
    }
    fun currentItemUpdate() {
        // While a goal alert or VR mode is active nothing is shown, and any visible item is
        // dropped with its timer.
        if (goalAlertVisible || vrEnable) {
            dismiss()
            return
        }

        // A shown item is never replaced by a newer one; it must first be set to null by dismiss
        // or currentInvalidate.
        if (currentItem != null) {
            return
        }

        // Example: items [a, b] with blacklist [a] selects b and blacklist becomes [a, b]; with
        // blacklist [a, b] the result is null.
        val item = availableItems
            .filter { !blacklist.contains(it.id) }
            .firstOrNull()

        currentItem = item
        currentItem?.also { blacklist += it.id }
        currentItem?.also {
            // A displayDuration of zero or less keeps the item until something else dismisses it;
            // otherwise postDelayed treats it as milliseconds.
            if (it.displayDuration > 0) {
                handlers.mainHandler.postDelayed({ dismiss() }, it.displayDuration)
            }
        }
    }

    /**
     * Does not call currentItemUpdate, so the next item appears only after one of the watched
     * properties changes.
     */
    fun dismiss(){
        handlers.mainHandler.removeCallbacksAndMessages(null)
        currentItem = null
    }

    fun open() {
        val item = currentItem ?: return

        // Only external and companion items react; external opens actionUrl in a viewer activity.
        when (item.actionType) {
            ActionType.external -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.actionUrl))
                ContextCompat.startActivity(context, intent, null)
            }
            ActionType.companion -> {
                if (videoId == "") {
                    Logger.error("item clicked with no video id $item")
                    return
                }
                // extId must be non-null here or the !! throws; reassigning the list goes through
                // the observable delegate.
                val clickedItem = ECommerceClickedItem(videoId, item.extId!!)
                clickedItems += clickedItem
            }
                else -> {}
        }
    }
    fun resetBlackList(){
        blacklist = emptyList()
    }

    companion object {
        fun bind(engine: DivaEngine, eCommerceService: ECommerceService): List<Disposable> {

            // In highlight mode nothing is subscribed and settings stay unset.
            if (engine.modules.highlightsService.isHighlightMode()) {
                return emptyList()
            }

            // set settings
            val config = engine.configuration
            eCommerceService.settings = config.setting.ecommerce

            return listOf(
                engine.modules.videoMetadataService
                    .videoMetadataChange.subscribe(true) { metadata ->
                        eCommerceService.videoId = metadata.second?.videoId ?: ""
                    },
                engine.modules.mediaPlayerService
                    .seekRequest().subscribe(true) { seekRequest ->

                        engine.modules.eCommerceService.settings?.also {
                            // When items may be shown more than once, a seek clears the blacklist
                            // of engine.modules.eCommerceService so earlier items become eligible
                            // again.
                            if (!it.showNotificationsOnce) {
                                engine.modules.eCommerceService.blacklist = emptyList()
                            }
                        }
                    },
                engine.modules.pushService
                    .eCommerceItemsChange.subscribe(true) { items ->
                        eCommerceService.availableItems = items
                    },
                engine.modules.alertsService
                    .currentPbpChange.subscribe(true) {
                        // Any non-null second value of the pair counts as a visible goal alert.
                        eCommerceService.goalAlertVisible = it.second != null
                    },
                engine.modules.uiService
                    .vrModeChanged.subscribe(true) {
                        eCommerceService.vrEnable = it
                    }


            )
        }
    }
}
