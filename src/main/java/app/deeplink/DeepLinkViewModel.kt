/*
 * Turns deep-link URIs into page changes, item playback or account prompts. The companion holds
 * one shared BehaviorRelay. postDeepLink pushes a Uri into it, and init subscribes handleDeepLink
 * to it. Because a BehaviorRelay replays its latest value, a link posted before any ViewModel
 * exists is still handled once init runs. handleDeepLink picks a handler by the URI authority, and
 * the watch and channel handlers first require an authorized account.
 */
package app.deeplink

import android.net.Uri
import app.config.Platform
import app.config.PlatformConfig
import app.model3.ItemDetail
import app.model3.ItemSummary
import app.model3.MediaFile
import axis.android.sdk.client.base.viewmodel.BaseViewModel
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.itementry.ItemParams
import axis.android.sdk.commonbein.player.PlaybackHelper
import axis.log.LogManager
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Single
/**
 * A ViewModel that is designed to handle deepLinks.
 * @constructor
 * @param contentActions instance of the ContentActions - it is required to call the backend API.
 */
class DeepLinkViewModel(val contentActions: ContentActions, val playbackHelper: PlaybackHelper) : BaseViewModel() {

    /**
     * Asks for the item with expandType ALL and returns the Single unsubscribed; each handler
     * subscribes and adds the result to compositeDisposable.
     */
    private fun loadItem(id: String): Single<ItemDetail> =
        contentActions.itemActions.getItem(ItemParams(id)
                .apply { expandType = ItemParams.ExpandType.ALL })

    private fun handleChannelLink(channelId: String) {
        // Signed-out users get an account prompt and the channel is not loaded: Huawei builds ask
        // for sign-in, and every other platform asks for account creation.
        if (!contentActions.accountActions.isAuthorized) {
            if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                contentActions.accountActions.requestCreateAccount()
            } else {
                contentActions.accountActions.requestSignIn()
            }
        } else {
            // Plays the channel as a stream, passing item.path for both path arguments; load
            // failures are only logged.
            compositeDisposable.add(loadItem(channelId)
                .subscribe({ item ->
                    playbackHelper.startPlayback(
                        item, null,
                        item.path, item.path, MediaFile.DeliveryType.STREAM
                    )

                }, { e -> LogManager.getDefaultLogger().error("Error handling deeplink with channelId $channelId", e) }))
        }
    }

    /**
     * Item links need no authorization; if the loaded item has a null path, nothing happens.
     */
    private fun handleItemLink(itemId: String) {
        compositeDisposable.add(loadItem(itemId)
            .subscribe({ item -> item.path?.let { contentActions.pageActions.changePage(it, false) } },
                { e -> LogManager.getDefaultLogger().error("Error handling deeplink with itemId $itemId", e) }))
    }

    private fun handleWatchLink(watchId: String) {
        if (!contentActions.accountActions.isAuthorized) {
            if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                contentActions.accountActions.requestCreateAccount()
            } else {
                contentActions.accountActions.requestSignIn()
            }
        } else {
            compositeDisposable.add(loadItem(watchId)
                .subscribe({ item ->
                    if (item.type != ItemSummary.ItemType.PROGRAM && !item.path.isNullOrEmpty()) {
                        contentActions.pageActions.changePage(item.path, false)

                    }

                    // Playback starts on every successful load, after any navigation, and uses
                    // watchPath as the second path.
                    playbackHelper.startPlayback(
                        item, null,
                        item.path, item.watchPath, MediaFile.DeliveryType.STREAM
                    )
                }, { e -> LogManager.getDefaultLogger().error("Error handling deeplink with watchId $watchId", e) }))
        }
    }

    override fun init() {
        // On subscribing, the last posted link, if there is one, is handled at once, and every
        // later post is handled as it arrives.
        pendingDeepLink?.subscribe(this::handleDeepLink)?.let { compositeDisposable.add(it) }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the shared relay so its last link is not replayed to the next ViewModel; the next
        // access creates a new, empty one.
        pendingDeepLink = null
    }

    fun handleDeepLink(deepLink: Uri) {
        // Pops the current page route, if one is set, before any navigation below.
        contentActions.pageActions?.pageModel?.apply {
            if (pageRoute != null) {
                popPageRouteStack()
            }
        }
        // The authority selects the handler and the last path segment is the id: a link with
        // authority watch and path /a/42 calls handleWatchLink("42").
        val authority = deepLink.authority
        val path = deepLink.lastPathSegment
        val pageActions = contentActions.pageActions
        when (authority) {
            "watch" -> if (path != null) {
                handleWatchLink(path)
            }
            "item" -> if (path != null) {
                handleItemLink(path)
            }
            "channels" -> {
                // Channel links always open the /channels page and then also play the channel when
                // an id is present.
                pageActions.changePage("/$authority", false)
                if (path != null) {
                    handleChannelLink(path)
                }
            }
            else -> pageActions.changePage("/" + deepLink.host + deepLink.path, false)
        }
    }

    companion object {
        // Created lazily on first access
        var pendingDeepLink: BehaviorRelay<Uri>? = null
            get() {
                // Assigning through the property stores the new relay in the backing field, so the
                // getter never returns null.
                if (field == null) pendingDeepLink = BehaviorRelay.create()
                return field
            }

        fun postDeepLink(deepLink: Uri) {
            // Since the getter creates the relay on demand, a link posted before init is kept and
            // delivered when a ViewModel subscribes.
            pendingDeepLink?.accept(deepLink)
        }
    }
}
