/*
 * Requests an item's media files from the public endpoint. The request takes the delivery types
 * and resolution from the item params and the media formats from ApiConstants. It adds the device
 * type, the account's subscription and segmentation tags, the feature flags and the session
 * language. As with the other content calls, the result is scheduled, unwrapped and delivered as a
 * Single list.
 */
package axis.android.sdk.client.content.itementry;

import app.model3.MediaFile;
import app.timing.SchedulerTransformers;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiConstants;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.api.ContentApi;

import io.reactivex.Single;

import java.util.List;

/**
 * Loads the media files of items that play without an account (the public videos endpoint).
 */
public class VideoActions {
    private final ContentApi contentApi;
    private final SessionManager sessionManager;
    private final AccountModel accountModel;

    public VideoActions(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel,
                        PageModel pageModel, AnalyticsActions analyticsActions) {
        this.contentApi = apiHandler.createService(ContentApi.class);
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
    }

    public Single<List<MediaFile>> getVideosFree(ItemParams itemParams) {
        // Delivery and resolution go as null when the params never set them. Every value is read
        // at the time of this call, so later changes to the params do not reach a Single that
        // already exists.
        return contentApi.getPublicItemMediaFiles(itemParams.getId(), itemParams.getDelivery(),
                itemParams.getResolution(), ApiConstants.mediaFormats, BaseApiParams.getDevice(),
                accountModel.getSubscription(), accountModel.getSegmentationTags(),
                itemParams.getFeaturedFlags(), sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }
}
