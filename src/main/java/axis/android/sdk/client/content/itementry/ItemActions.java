/*
 * Requests one item's detail from the content API, which is built once from the handler at
 * construction. The request combines the item params with the device type, the account's
 * subscription and segmentation tags, and the session language. The call then runs through the
 * app's scheduler and response-unwrapping transformers and reaches the caller as a Single.
 */
package axis.android.sdk.client.content.itementry;

import app.model3.ItemDetail;
import app.timing.SchedulerTransformers;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.service.api.ContentApi;

import io.reactivex.Single;

/**
 * Loads one item's details, and keeps the items that hero pages show in the item model.
 */
public class ItemActions {
    private final ContentApi contentApi;
    private final SessionManager sessionManager;
    private final AccountModel accountModel;
    private final ItemModel itemModel;

    public ItemActions(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel,
                       ItemModel itemModel, PageModel pageModel, AnalyticsActions analyticsActions) {
        this.contentApi = apiHandler.createService(ContentApi.class);
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
        this.itemModel = itemModel;
    }

    public ItemModel getItemModel() {
        return itemModel;
    }

    public Single<ItemDetail> getItem(ItemParams itemParams) {
        // The expand type is sent as its query string, such as CHILDREN as "children", or as null
        // when it is unset. The two nulls that follow send those arguments empty. singleOrError
        // fails the Single if the stream ends without an item or emits more than one.
        return contentApi.getItem(itemParams.getId(), itemParams.getMaxRating(),
                itemParams.getExpandType() != null ? itemParams.getExpandType().toString() : null,
                null, null, BaseApiParams.getDevice(), accountModel.getSubscription(),
                accountModel.getSegmentationTags(), itemParams.getFeaturedFlags(),
                sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }
}
