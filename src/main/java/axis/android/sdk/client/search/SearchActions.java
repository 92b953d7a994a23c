/*
 * Runs a content search against the API. The constructor builds one ContentApi service from the
 * ApiHandler. Each getSearchResults call combines the caller's SearchParams with account and
 * session values read at that moment into a single search request, and returns an Observable of
 * BeinSearchResults.
 */
package axis.android.sdk.client.search;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.api.ContentApi;

import app.timing.SchedulerTransformers;

import app.model3.BeinSearchResults;

import io.reactivex.Observable;

/**
 * Search actions for performing Axis content search.
 */

public class SearchActions {

    private final AccountModel accountModel;
    private final ApiHandler apiHandler;
    private final SessionManager sessionManager;
    private final ContentApi contentApi;

    public SearchActions(ApiHandler apiHandler,
                         SessionManager sessionManager,
                         AccountModel accountModel) {
        this.accountModel = accountModel;
        this.apiHandler = apiHandler;
        this.sessionManager = sessionManager;

        // Created once per instance, and every search through this object reuses this service.
        contentApi = apiHandler.createService(ContentApi.class);
    }

    public Observable<BeinSearchResults> getSearchResults(SearchParams searchParams) {

        // SearchParams supplies the term, group, maxResults and featured flags, while include and
        // maxRating are not sent. Subscription, segmentation tags and language code are read on
        // each call, so a later search picks up changed account or session values.
        return contentApi.search(searchParams.getTerm(), searchParams.getGroup(),
                searchParams.getMaxResults(), BaseApiParams.getDevice(),
                accountModel.getSubscription(), accountModel.getSegmentationTags(),
                searchParams.getFeaturedFlags(), sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream());
    }
}
