/*
 * Builds the user's personalization summary by loading the configured sports and competitions
 * lists and the user's stored favourites in parallel, then combining them. Favourite tags that no
 * longer match any item with custom fields are pruned, the pruned favourites are written back to
 * the profile model, and the titles of the matching items are returned. Each list's id is read
 * from the general config's custom properties, and requests fetch up to 100 items. openSportsPage
 * only navigates and does not depend on the other calls.
 */
package app.account

import app.model3.BeinUserFavourites
import app.model3.ItemList
import app.model3.Page
import app.model3.PageEntry
import app.ui4.personalizationTag
import app.ui.entries.BaseEntry
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.client.content.listentry.ListParams
import axis.android.sdk.client.content.listentry.ListUtils
import axis.android.sdk.client.ui.pageentry.PropertyKey
import io.reactivex.Single

class PersonalizationPage(
    page: Page,
    pageEntry: PageEntry,
    private val contentActions: ContentActions
) : BaseEntry(page, pageEntry) {

    companion object

    /**
     * Drops the user's favourites whose tags are no longer present
     * in the configured sports and competitions lists.
     * @param sportsItemList
     * @param competitionsItemList
     * @param beInUserFavourites
     * @return filtered [beInUserFavourites]
     */
    private fun filterFavourites(
        sportsItemList: ItemList,
        competitionsItemList: ItemList,
        beInUserFavourites: BeinUserFavourites
    ): BeinUserFavourites {
        val sportFavs = favouritesTags(sportsItemList)

        // The reassignment happens only when at least one favourite is missing from the tags;
        // otherwise the original list is kept untouched.
        if (!sportFavs.containsAll(beInUserFavourites.sport)) {
            beInUserFavourites.sport =
                beInUserFavourites.sport.filter { sportFavs.contains(it) }
        }

        val competitionFavs = favouritesTags(competitionsItemList)

        if (!competitionFavs.containsAll(beInUserFavourites.competition)) {
            beInUserFavourites.competition =
                beInUserFavourites.competition.filter { competitionFavs.contains(it) }
        }

        return beInUserFavourites
    }

    /**
     * Only items with custom fields count, matching the filter used by the title mappers, so every
     * pruned favourite can be resolved to a title.
     */
    private fun favouritesTags(itemList: ItemList): List<String> {
        return itemList.items
            .filter { it.customFields != null }
            .map { it.personalizationTag.orEmpty() }
    }

    /**
     * Titles follow the order of the favourites, not the list. If several items share a tag, the
     * first one wins, and favourites without a titled match are dropped by mapNotNull.
     */
    private fun mapSportTitles(
        itemList: ItemList,
        favourites: BeinUserFavourites
    ) = favourites.sport
        .mapNotNull { fav ->
            itemList.items
                .firstOrNull { it.customFields != null && it.personalizationTag == fav }
                ?.title
        }

    private fun mapCompetitionTitles(
        itemList: ItemList,
        favourites: BeinUserFavourites
    ) = favourites.competition
        .mapNotNull { fav ->
            itemList.items
                .firstOrNull { it.customFields != null && it.personalizationTag == fav }
                ?.title
        }

    /**
     * Converts the integer list id stored under the key into a string for ListParams.
     */
    private fun buildListParams(key: PropertyKey) = ListParams(
        ListUtils.getCustomProperties(
            contentActions
                .configActions
                .configModel
                .general
                ?.customFields
        )
            .getIntPropertyValue(key)
            .toString()
    ).apply {
        // Only the first 100 items are requested, so only tags within that page take part in
        // filtering and title lookup.
        pageSize = 100
    }

    private fun getList(key: PropertyKey): Single<ItemList> = contentActions
        .listActions
        .getItemList(buildListParams(key))

    data class Personalization(
        val sportFavourites: List<String>,
        val competitionFavourites: List<String>
    )

    /**
     * Runs as the zip combiner, so the pruning and the write-back repeat on every subscription.
     */
    private fun combine(
        sportsList: ItemList,
        competitionsList: ItemList,
        beInUserFavourites: BeinUserFavourites
    ): Personalization {
        val filteredFavs = filterFavourites(sportsList, competitionsList, beInUserFavourites)

        val sportFavs = mapSportTitles(sportsList, filteredFavs)
        val competitionFavs = mapCompetitionTitles(competitionsList, filteredFavs)

        // Persists the pruned favourites before the titles are returned, so stale tags are removed
        // from the stored profile as a side effect.
        contentActions
            .profileActions
            .profileModel
            .addBeinUserFavourites(filteredFavs)

        return Personalization(
            sportFavourites = sportFavs,
            competitionFavourites = competitionFavs
        )
    }

    /**
     * zip emits only after all three sources succeed. An error from any of them fails the whole
     * Single, and then combine never runs and nothing is stored.
     */
    fun getPersonalization() = Single.zip(
        getList(PropertyKey.PERSONALIZATION_SPORTS_LIST),
        getList(PropertyKey.PERSONALIZATION_COMPETITIONS_LIST),
        contentActions
            .profileActions
            .retrieveUserFavourites()
    ) { sports, competitions, favourites -> combine(sports, competitions, favourites) }

    fun openSportsPage() {
        contentActions.pageActions.changePage("/personalizationsports", false)
    }
}
