/*
 * Loads a paged list of competitions whose list id comes from a config custom property, and posts
 * them as SummaryItems marked selected when their personalizationTag is among the user's favourite
 * competitions. init triggers the first load with default params, and loadPage reuses the same
 * params with a page and size. Both paths go through toPersonalizationItems, which also records
 * the paging total and size from each response, and both add their subscriptions to
 * compositeDisposable.
 */
package app.personalization2

import app.model3.ItemList
import app.network.NetworkStatusStore
import app.ui4.personalizationTag
import app.timing.SchedulerTransformers
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import io.reactivex.Single
class CompetitionListViewModel(
    contentActions: ContentActions,
    connectivityModel: NetworkStatusStore
) : PersonalizationBaseViewModel<SummaryItem>(contentActions, connectivityModel) {

    var total = 0

    var pageSize = 0

    var isLoading = false

    /**
     * Copied once at construction with toMutableList, so later profile changes are not seen; the
     * selection flags are computed against this copy.
     */
    val selectedCompetitions: MutableList<String> = contentActions.profileActions.profileModel
        .beinUserFavourites.competition.toMutableList()

    private fun toPersonalizationItems(itemListCall: Single<ItemList>): Single<List<SummaryItem>> {
        return itemListCall
            .map { itemList: ItemList ->
                total = itemList.paging.total.toInt()
                pageSize = itemList.paging.size.toInt()
                itemList.items.map { itemSummary ->
                    SummaryItem(
                        itemSummary,
                        selected = selectedCompetitions
                            .contains(
                                itemSummary.personalizationTag
                            )
                    )
                }
            }
    }

    private fun loadCompetitions() {
        val call = contentActions.listActions.getItemList(getDefaultListParams())
        compositeDisposable.add(
            toPersonalizationItems(call)
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(
                    { postData(it) },
                    { onError(it) }
                )
        )
    }

    private fun getDefaultListParams(): ListParams {
        val config = contentActions.configActions.configModel
        val propertyProvider =
            ListUtils.getCustomProperties(config.general?.customFields)
        return ListParams(propertyProvider.getIntPropertyValue(PropertyKey.PERSONALIZATION_COMPETITIONS_LIST).toString())
    }

    fun loadPage(page: Int, pageSize: Int) {
        isLoading = true
        // Inside apply, this is the ListParams, so these assignments set the request rather than
        // this view model's pageSize field.
        val listParams = getDefaultListParams().apply {
            this.page = page
            this.pageSize = pageSize
        }

        compositeDisposable.add(
            toPersonalizationItems(contentActions.listActions.getItemList(listParams))
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(
                    { postData(it) },
                    { onError(it) }
                )
        )
    }

    fun navigateToAccount() {
        this.contentActions.pageActions.changePage("/account", true)
    }

    override fun init() {
        this.loadCompetitions()
    }
}
