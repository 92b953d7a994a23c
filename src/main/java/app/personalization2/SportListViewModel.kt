/*
 * Builds the sports personalization list: it fetches the sports list whose id comes from a config
 * custom property, prefixes it with a localized title item, and posts the flattened result as one
 * list. Each SportItem starts selected when its personalizationTag is among the user's favourite
 * sports. init starts the load, and navigateToCompetitions moves on to the competitions page.
 */
package app.personalization2

import android.content.Context
import app.model3.ItemList
import app.network.NetworkStatusStore
import app.ui4.personalizationTag
import app.timing.SchedulerTransformers
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import axis.android.sdk.client.util.setLocale
import com.todtv.tod.R
import io.reactivex.Single
class SportListViewModel(
    connectivityModel: NetworkStatusStore,
    contentActions: ContentActions
) : PersonalizationBaseViewModel<PersonalizationBaseItem>(contentActions, connectivityModel) {

    /**
     * Empty when the profile, its favourites or the sport list is null; otherwise a copy taken
     * once at construction.
     */
    val selectedSports: MutableList<String> = contentActions.profileActions
        .profileModel?.beinUserFavourites?.sport?.toMutableList() ?: arrayListOf()

    private fun getListParams(sportsListPropertyId: PropertyKey): ListParams {
        val config = contentActions.configActions.configModel
        val customFields =
            ListUtils.getCustomProperties(config.general?.customFields)

        return ListParams(customFields.getIntPropertyValue(sportsListPropertyId).toString())
    }

    private fun loadSports() {
        // Emits an empty list that concat places ahead of the sports, so it adds no items.
        val genres = Single.just(emptyList<PersonalizationBaseItem>())
        val callSports =
            contentActions.listActions.getItemList(getListParams(PropertyKey.PERSONALIZATION_SPORTS_LIST))
        // Sports list is preceded by a localized header; on failure it falls back to an empty list
        val sports = callSports
            .map { itemList: ItemList ->
                val applicationContext: Context = contentActions.resourceProvider.applicationContext
                val sportsTitle = setLocale(applicationContext).getString(R.string.txt_sports)
                listOf<PersonalizationBaseItem>(SportTitleItem(sportsTitle)) +
                    itemList.items.map { itemSummary ->
                        SportItem(
                            itemSummary,

                            selectedSports
                                .contains(
                                    itemSummary.personalizationTag
                                )
                        )
                    }
            }
            .onErrorReturn { emptyList() }
        // concat emits the genres list and then the sports list, concatMapIterable flattens both
        // into single items, and toList gathers them; with two sports this yields [title, sport,
        // sport]. On a failed fetch the posted list is empty, with no title.
        compositeDisposable.add(
            Single.concat(genres, sports)
                .concatMapIterable(ListToIterableMapper()::invoke)
                .toList()
                .compose(SchedulerTransformers.applySchedulers())
                .subscribe(
                    { postData(it) },
                    { onError(it) }

                )
        )
    }

    fun navigateToCompetitions() {
        this.contentActions.pageActions.changePage("/personalizationcompetitions", false)
    }

    override fun init() {
        this.loadSports()
    }

    /**
     * Hands the list back unchanged so concatMapIterable can iterate it.
     */
    private class ListToIterableMapper : (List<PersonalizationBaseItem>) -> Iterable<PersonalizationBaseItem> {
        override fun invoke(personalizationBaseItems: List<PersonalizationBaseItem>): Iterable<PersonalizationBaseItem> =
            personalizationBaseItems
    }
}
