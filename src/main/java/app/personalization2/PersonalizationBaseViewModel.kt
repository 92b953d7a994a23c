/*
 * Shared base for personalization view models: it holds ContentActions, supplies a ResponseWrapper
 * for network responses, and offers calls that save favourites through
 * profileActions.updateUserFavourites. Subclasses override init to start their loads, and the
 * error callbacks here do nothing.
 */
package app.personalization2

import app.base.BaseDataViewModel
import app.model3.BeinUserFavourites
import app.model3.Favourites
import app.network.NetworkStatusStore
import app.ui4.personalizationTag
import axis.android.sdk.client.base.network.HttpResponseCode
import axis.android.sdk.client.base.network.ResponseListener
import axis.android.sdk.client.base.network.ResponseWrapper
import axis.android.sdk.client.content.ContentActions
import io.reactivex.Observable
import io.reactivex.Single
open class PersonalizationBaseViewModel<T : PersonalizationBaseItem>(
    val contentActions: ContentActions,
    connectivityModel: NetworkStatusStore
) : BaseDataViewModel<List<T>>(connectivityModel), ResponseListener {

    override fun getResponseWrapper(): ResponseWrapper {
        return ResponseWrapper(this, contentActions.getAnalyticsActions())
    }

    override fun init() { /* no-op */
    }

    override fun onError(throwable: Throwable?) {
        // no-op
    }

    override fun onError(ex: String?, code: Int?, responseCode: HttpResponseCode?) {
        // no-op
    }

    fun updateCompetitionFavourites(competitionList: List<String>): Single<BeinUserFavourites> {
        // The request carries the list of tags under the key "competition"; the returned Single
        // runs only when subscribed.
        val favourites = Favourites().apply {
            setUserFavourites(competitionList)
            setFavouriteKey("competition")
        }

        return contentActions
            .profileActions
            .updateUserFavourites(favourites)
    }

    fun updateSportsAndGenreFavourites(
        sportList: List<SportItem>,
        genresList: List<GenreItem>
    ): Observable<BeinUserFavourites> {
        // Emits one pair, keyed "sport", so one update request is made; FavouriteRequestMapper
        // turns it into Favourites and flatMap sends it.
        return Observable.fromIterable(listOf("sport" to sportList))
            .map(FavouriteRequestMapper()::invoke)
            .flatMap { favourites ->
                contentActions.profileActions
                    .updateUserFavourites(favourites)
                    .toObservable()
            }
    }

    /**
     * Maps a favourite key and sport items to a Favourites request whose entries are each item's
     * personalizationTag, in list order.
     */
    private class FavouriteRequestMapper : Function1<Pair<String, List<SportItem>>, Favourites> {

        override fun invoke(pair: Pair<String, List<SportItem>>): Favourites {
            val favourites = Favourites()

            val favouriteKey = pair.first
            val sports = pair.second

            val userFavourites = sports.map { sportItem ->
                sportItem.summary!!.personalizationTag
            }

            favourites.setUserFavourites(userFavourites)
            favourites.setFavouriteKey(favouriteKey)
            return favourites
        }
    }

    companion object {
    }
}
