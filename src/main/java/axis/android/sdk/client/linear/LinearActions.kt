/*
 * Loads channel schedule lists for a set of request parameters. It serves them from LinearModel's
 * cache when an entry exists, and otherwise fetches them from the content API and caches the
 * response. The session's language code is written into the parameters before the lookup, so it
 * forms part of both the cache key and the remote request. Callers receive a Single built with
 * singleOrError, which fails if the chosen source emits no list or more than one.
 */
package axis.android.sdk.client.linear

import app.model3.ItemScheduleList
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.account.SessionManager
import axis.android.sdk.client.base.network.ApiHandler
import axis.android.sdk.client.rx.AppTransformers
import axis.android.sdk.service.api.ContentApi
import io.reactivex.Single
class LinearActions(private val accountModel: AccountModel,
                    apiHandler: ApiHandler,
                    private val sessionManager: SessionManager,
                    private val linearModel: LinearModel) {

    /**
     * Created from apiHandler on first access, and that initialisation is not synchronised.
     */
    private val contentApi: ContentApi by lazy(LazyThreadSafetyMode.NONE) {
        apiHandler.createService(ContentApi::class.java)
    }

    /**
     * Maps each ScheduleParams field to its position in ContentApi.getSchedules; the remaining
     * positional arguments are fixed here and are not taken from params.
     */
    private fun getSchedulesFromRemote(params: ScheduleParams) = contentApi
            .getSchedules(params.channels,
                    params.date,
                    params.hour,
                    params.duration,
                    true,
                    params.channelType,
                    params.competitionsTags,
                    params.sportsTags,
                    params.preventEmptyChannels,
                    null,
                    null,
                    null,
                    null,
                    params.languageCode)
            .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())

    fun getScheduleList(scheduleParams: ScheduleParams): Single<List<ItemScheduleList>> {
        // This must run before the cache lookup because languageCode is part of LinearModel's
        // cache key. It mutates the caller's params object.
        scheduleParams.languageCode = sessionManager.languageCode
        val fromCache = linearModel.getScheduleList(scheduleParams)
        // switchIfEmpty subscribes to this source only after the cache completes without emitting,
        // so a cache hit makes no network call. Each fetched list is saved before it is passed on.
        val fromRemote = getSchedulesFromRemote(scheduleParams)
                .doOnNext({ linearModel.saveScheduleList(scheduleParams, it) })

        return fromCache
                .switchIfEmpty(fromRemote)
                .singleOrError()
    }

}
