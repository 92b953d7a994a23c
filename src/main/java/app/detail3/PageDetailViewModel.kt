/*
 * Extends the item detail view model with periodic reloading of the current page and a check for
 * trailer focus. Setting a page or calling autoUpdateIfNeeded starts a poll, but only when the
 * page's item is auto-updatable and no subscription is active. The poll fetches the page through a
 * GatedTimer at the configured interval and pushes each result with the PAGE_AUTO_UPDATE state.
 * The atomic flag passed to the timer is set by setAutoUpdateEnabled, while stopAutoUpdate and
 * onCleared dispose the subscription.
 */
package app.detail3

import app.download3.DownloadActions
import app.model3.Page
import app.network.NetworkStatusStore
import app.page.PageTemplate
import app.page.PageViewModel.ViewState.PAGE_AUTO_UPDATE
import app.timing.GatedTimer
import app.util.StringUtils
import axis.android.sdk.client.account.SessionManager
import axis.android.sdk.client.analytics.AnalyticsUiModel
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.page.PageParams
import axis.android.sdk.client.ui.providers.ResourceProvider
import axis.android.sdk.client.util.isPageAutoUpdatable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class PageDetailViewModel(contentActions: ContentActions,
                          resourceProvider: ResourceProvider,
                          connectivityModel: NetworkStatusStore,
                          downloadActions: DownloadActions,
                          sessionManager: SessionManager): ItemDetailViewModel(contentActions, resourceProvider, connectivityModel, downloadActions, sessionManager) {

    private var subscription: io.reactivex.disposables.Disposable? = null
    private val autoUpdateGate = AtomicBoolean(false)
    /**
     * The polling period in seconds is read once, on first use; it falls back to 60 when any link
     * in the config chain is null.
     */
    private val autoUpdateInterval: Long by lazy {
        contentActions.configActions.configModel?.appConfig?.regional?.ui?.pollingFrequency?.toLong() ?: 60L
    }

    /**
     * True before the first poll and after disposal, so a stopped poll can be started again.
     */
    private val isSubscriptionIdle: Boolean
        get() = subscription == null || subscription!!.isDisposed

    override fun setPage(page: Page) {
        super.setPage(page)
        autoUpdateIfNeeded()
    }

    fun shouldFocusTrailers(pageContext: Map<String, String>?): Boolean {
        // Only the exact string "true" counts; a missing key, an empty value or "TRUE" all give
        // false.
        return pageContext != null && !StringUtils.isNullOrEmpty(pageContext[FOCUS_TO_TRAILERS]) && "true" == pageContext[FOCUS_TO_TRAILERS]
    }

    fun hasTrailers(): Boolean {
        return pageModel?.run {
            // Tells the helper whether the page template resolves to SHOW_DETAIL; there is no
            // page, the result is false.
            helper.areTrailersAvailable(PageTemplate.SHOW_DETAIL == PageTemplate.fromString(template))
        } ?: false
    }

    fun autoUpdateIfNeeded() {
        // Does nothing when no page is loaded or a poll is already live, so repeated resumes don't
        // stack subscriptions.
        pageModel?.let { page ->
            if (page.item.isPageAutoUpdatable && isSubscriptionIdle) {
                startAutoUpdate(pageParams)
            }
        }
    }

    fun setAutoUpdateEnabled(isAutoUpdating: Boolean) {
        autoUpdateGate.set(isAutoUpdating)
    }

    fun stopAutoUpdate() {
        // Disposing makes isSubscriptionIdle true, so the next autoUpdateIfNeeded can start a
        // fresh poll.
        subscription?.dispose()
    }

    private fun startAutoUpdate(pageParams: PageParams) {
        // The gate shares autoUpdateGate, so setAutoUpdateEnabled also affects a poll already
        // running.
        subscription = pageActions.getPage(pageParams, false)
                .toObservable()
                .compose(GatedTimer(autoUpdateInterval, TimeUnit.SECONDS, autoUpdateGate))
                .subscribe(
                    { page -> setPageAndState(page, PAGE_AUTO_UPDATE) },
                    { error -> reportError(error, AnalyticsUiModel().pageRoute(pageRoute)) })
    }

    override fun onCleared() {
        // Ends any running poll before the view model is discarded.
        subscription?.dispose()
        super.onCleared()
    }

    companion object {
        private const val FOCUS_TO_TRAILERS = "focus_to_trailers"
    }
}
