/*
 * Forms the base for list page entries of scheduled items. On construction it sets list item time
 * and date formats from the app's regional config and applies the row properties. Subclasses
 * supply the item list, the UI models and the schedule request. updateScheduleList builds that
 * request and fetches the schedule on the IO scheduler, then stores the result on the main thread,
 * where subclasses read it through getScheduleList.
 */
package app.linear.pages

import analytics.events2.BrowseEvent.BrowseEventType
import analytics.events2.ItemEvent.ItemAction
import app.model3.ItemList
import app.model3.ItemScheduleList
import app.model3.ItemSummary
import app.model3.Page
import app.model3.PageEntry
import app.ui.entries.BaseEntry as PageEntryViewModel
import io.reactivex.Single as ItemListCall
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import axis.android.sdk.client.analytics.AnalyticsActions
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListConfigHelper
import axis.android.sdk.client.content.listentry.ListItemConfigHelper
import axis.android.sdk.client.linear.LinearUiModel
import axis.android.sdk.client.linear.ScheduleParams
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.util.image.ImageType
import axis.log.LogManager

abstract class ListPage(
    page: Page,
    pageEntry: PageEntry,
    private val listConfigHelper: ListConfigHelper,
    val contentActions: ContentActions,
) : PageEntryViewModel(page, pageEntry) {

    private val analyticsActions: AnalyticsActions

    /**
     * This starts empty, so UI models built before the first successful fetch carry no schedule
     * data. Each fetch replaces the whole list.
     */
    private var scheduleList: List<ItemScheduleList> = emptyList()

    private val moreLinkUrl: String?
        get() = getCustomProperties2().getStringPropertyValue(PropertyKey.MORE_LINK_URL)

    val gridColumns: Int
        get() = listConfigHelper.gridItems

    abstract override fun hasItems(): Boolean

    abstract fun getItemList2(): ItemList

    abstract val linearUiModels: List<LinearUiModel>

    abstract fun createScheduleParams(): ScheduleParams

    /**
     * Row properties are applied once, using the item config helper after its time and date
     * formats have been set.
     */
    init {
        analyticsActions = contentActions.analyticsActions
        prepareItemConfigHelper().setRowProperties(getCustomProperties2())
    }

    fun prepareItemConfigHelper(): ListItemConfigHelper {
        val itemConfigHelper = listConfigHelper.listItemConfigHelper
        // If the regional config is missing at any level, the format falls back to an empty
        // string.
        itemConfigHelper.timeFormat = contentActions.configActions.configModel?.getAppConfig()?.regional?.ui?.timeFormat ?: ""
        itemConfigHelper.dateFormat = contentActions.configActions.configModel?.getAppConfig()?.regional?.ui?.dateFormat ?: ""
        return itemConfigHelper
    }

    val imageType3: ImageType
        get() = prepareItemConfigHelper().imageType

    protected fun getScheduleList(): List<ItemScheduleList> {
        return scheduleList
    }

    fun openMoreLinkPage() {
        var morePageUrl = moreLinkUrl
        // A null more-link property and an empty one both fall back to the channels path.
        if (morePageUrl.isNullOrEmpty()) morePageUrl = "/channels"
        contentActions.pageActions.changePage(morePageUrl, false)
    }

    fun trackBrowseEntry() {
        analyticsActions.createBrowseEvent(BrowseEventType.ENTRY_INTERACTED, createAnalyticsModel())
    }

    fun trackItemClick(itemSummary: ItemSummary, type: ImageType?) {
        // Building the analytics model calls the subclass's getItemList2. Any exception from that
        // call or from the event is logged, so the click is not interrupted.
        try {
            analyticsActions.createItemEvent(
                ItemAction.ITEM_CLICKED,
                createAnalyticsModel().itemList(getItemList2()).itemSummary(itemSummary).imageType(type),
            )
        } catch (e: Exception) {
            LogManager.getDefaultLogger().error(e.message, e)
        }
    }

    fun updateScheduleList(): ItemListCall<List<ItemScheduleList>> {
        // fromCallable defers createScheduleParams until subscription, so the params reflect
        // subclass state (such as date or filter) at that moment.
        return ItemListCall.fromCallable(this::createScheduleParams).flatMap { params -> contentActions.linearActions.getScheduleList(params) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(this::updateScheduleList)
    }

    fun updateScheduleList(scheduleList: List<ItemScheduleList>) {
        this.scheduleList = scheduleList
    }
}
