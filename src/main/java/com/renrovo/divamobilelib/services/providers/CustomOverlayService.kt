/*
 * Drives the web content of custom overlay tabs. When a tab becomes visible,
 * webviewFragmentBecomesVisible announces it on onTabSelected and starts a polling timer whose
 * interval comes from the menu item at the fragment's position. Each tick calls poll, which
 * reloads the tab's web view through request and emits that menu item on onPoll. A zero interval
 * instead loads the page once. Only one timer exists at a time, so starting polling for another
 * tab stops the previous timer and emits onStopPoll.
 */
package com.renrovo.divamobilelib.services.providers

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import app.logging2.Logger
import com.renrovo.divacorelib.models.CustomDataPanelClean
import com.renrovo.divamobilelib.events.Signal
import com.renrovo.divamobilelib.events.Stream
import com.renrovo.divamobilelib.services.DivaService
import com.renrovo.divamobilelib.services.MenuItem
import com.renrovo.divamobilelib.services.MenuService
import com.renrovo.divamobilelib.services.StringResolverService
import com.renrovo.divamobilelib.services.UIService
import com.renrovo.divamobilelib.ui.AdditionalInfo.CustomOverlayFragment
import com.renrovo.divamobilelib.utils.PollingTimer

/**
 * Service to manage the poller and the request cycle for Custom Overlay
 */
class CustomOverlayService() : DivaService() {

    private val onTabsDataReady = Stream<List<CustomDataPanelClean>>()
    private val onTabSelected = Stream<CustomOverlayFragment>()
    /**
     * Carries the menu item of each tab reloaded by a poll tick; listeners reach it through
     * onPoll().
     */
    private val onPoll: Stream<MenuItem> = Stream()
    private val onStopPoll = Signal()

    /**
     * Runnables keyed by tab index; webviewFragmentBecomesVisible cancels the one stored for the
     * index it receives before going on.
     */
    private val postedRequests = HashMap<Int, Runnable>()
    private val handler = Handler(Looper.getMainLooper())

    private var stringResolver: StringResolverService? = null
    private var menuService: MenuService? = null
    private var uiService: UIService? = null
    /**
     * The single active polling timer, or null when none runs; stopPollingTimer resets it to null.
     */
    private var timerEventsUpdater: PollingTimer? = null

    /**
     * Wires the dependencies. With the no-argument primary constructor all three stay null, and
     * request, poll and startPollingTimer then return without loading anything.
     */
    constructor(uiService: UIService,
                stringResolver: StringResolverService,
                menuService: MenuService) : this() {
        this.uiService = uiService
        this.stringResolver = stringResolver
        this.menuService = menuService
    }

    private fun poll(customOverlayFragment: CustomOverlayFragment?,
                     orientation: Int, isSmartphone: Boolean) {
        val fragment = customOverlayFragment ?: return ;
        val position = fragment.position
        val menuItems = menuService?.items ?: return ;
        val menuItem = menuItems.getOrNull(position) ?: return ;

        // Orientation and device type are captured when the timer starts, so a smartphone started
        // in landscape skips every tick until startPollingTimer is called again.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE && isSmartphone){
            return // landscape mode on smartphone
        }

        // The true flag only changes the debug log wording from init request to polling.
        request(customOverlayFragment,true)
        onPoll.emit(menuItem);
    }

    override fun dispose() {
        super.dispose()

        // Stops the timer before the streams are disposed, so no tick runs against disposed
        // streams and onStopPoll is emitted while it still works.
        this.stopPollingTimer()

        this.onPoll.dispose()
        this.onStopPoll.dispose()
        this.onTabSelected.dispose()
        this.onTabsDataReady.dispose()

        this.uiService!!.rootChange.unsubscribeOwner(this);

        this.stringResolver = null
        this.menuService = null
    }

    fun onPoll(): Stream<MenuItem> = onPoll

    fun onStopPoll(): Signal = onStopPoll

    fun onTabSelected(): Stream<CustomOverlayFragment> = onTabSelected

    /**
     * Composition of url and loading it into webView, using the custom data panel menu items.
     */
    fun request(customOverlayFragment: CustomOverlayFragment?, polling: Boolean) {
        // Returns silently if the resolver, fragment, menu item or either web view layer is
        // missing; the fragment's position selects the menu item.
        val stringResolver = this.stringResolver ?: return ;
        val fragment = customOverlayFragment ?: return ;
        val pageIndex = fragment.position
        val itemList =menuService?.items ?: return ;
        val item = itemList.getOrNull(pageIndex) ?: return ;
        val webView = fragment.webView ?: return ;
        val webview = webView.webView ?: return ;

        //build url
        var resolveUrl = stringResolver.resolve(item.navigationLink)

        // Chooses the separator so the template parameter joins the query correctly: a resolved
        // /page becomes /page?templateName=..., while /page?a=1 becomes
        // /page?a=1&templateName=....
        resolveUrl += if (resolveUrl!!.contains("?"))
            "&"
        else
            "?"

        // The resolver fills in {P.currentTemplate}, so every load, initial or polled, sends the
        // current template name.
        resolveUrl += this.stringResolver?.resolve("templateName={P.currentTemplate}")

        Logger.debug("custom overlay ${if(polling) "polling" else "init request"} for: $resolveUrl");
        webview.loadUrl(resolveUrl)
    }

    /**
     * Start the timer that manages the polling and set the timer
     */
    fun startPollingTimer(fragmentContentWeb: CustomOverlayFragment?,
                          orientation: Int, isSmartphone: Boolean) {

        // Runs before the early returns, so a null fragment or a missing menu item still ends the
        // old polling.
        this.stopPollingTimer()

        val fragment = fragmentContentWeb ?: return
        val position = fragment.position
        val itemList =menuService?.items ?: return
        val item = itemList.getOrNull(position) ?: return

        // Any nonzero interval below 1000 ms, negatives included, is raised to 1000: 250 becomes
        // 1000, while 5000 stays 5000. Zero means no timer, and the page is loaded once instead.
        val interval = item.pollingInterval.toInt()
        if (interval != 0) {
            val minInterval = 1000
            val iv = if (interval < minInterval) minInterval else interval

            timerEventsUpdater = PollingTimer(iv)

            timerEventsUpdater?.let {
                // The tick handler captures this fragment, orientation and device type, so they
                // stay fixed for the timer's whole life.
                it.onTick.subscribeOnMainThread(this) {
                    poll(fragmentContentWeb,orientation,isSmartphone)
                }
                it.start()
            }
        } else {
            request(fragmentContentWeb,false)
        }
    }

    /**
     * Stop the polling timer and emit its status on the onStopPoll stream
     */
    fun stopPollingTimer() {
        // Does nothing, and emits nothing, when no timer is active.
        val timer = timerEventsUpdater ?: return

        timer.stop()
        timer.dispose()
        timerEventsUpdater = null

        // Emitted only after a running timer has actually been stopped and cleared.
        onStopPoll.emit()
    }

    /**
     * Handle the set poll and posted request for the CustomDataPanel
     */
    fun webviewFragmentBecomesVisible( index: Int, customOverlayFragment: CustomOverlayFragment?,orientation: Int, isSmartphone: Boolean) {
        // Cancels any pending runnable for this index before the null check, so it is removed even
        // when no fragment is given.
        postedRequests[index]?.let {
            handler.removeCallbacks(it)
        }

        val fragment = customOverlayFragment ?: return

        // Listeners hear of the selection before startPollingTimer replaces any running timer with
        // one for this tab.
        onTabSelected.emit(fragment)

        startPollingTimer(fragment,orientation,isSmartphone) }

}
