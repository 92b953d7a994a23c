/*
 * Requests item lists from the content API: one page of a list, every page from a starting page,
 * or several lists at once. Each request combines the list params with the device type,
 * subscription, segmentation tags, feature flags and language. Each then passes through the same
 * scheduler and unwrapping transformers and becomes a Single. The paging variant changes the page
 * of the ListParams it is given as it works, so the caller's params end at the last page
 * requested.
 */
package axis.android.sdk.client.content.listentry;

import app.model3.ItemList;
import app.model3.Pagination;
import app.timing.SchedulerTransformers;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.BaseApiParams;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.service.api.ContentApi;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import params.ScheduleChannelIds;

/**
 * Loads the item lists that rows show, one page at a time or all pages of a list, and keeps the
 * lists and entry properties of the rows in the list model.
 */
public class ListActions {
    private final ContentApi contentApi;
    private final SessionManager sessionManager;
    private final AccountModel accountModel;
    private final ListModel listModel;

    public ListActions(ApiHandler apiHandler, SessionManager sessionManager, AccountModel accountModel,
                       ListModel listModel, PageModel pageModel, AnalyticsActions analyticsActions) {
        this.contentApi = apiHandler.createService(ContentApi.class);
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
        this.listModel = listModel;
    }

    public ListModel getListModel() {
        return listModel;
    }

    public void addItemList(ItemList itemList) {
        listModel.addItemList(itemList);
    }

    public void addPageEntryProperties(String entryKey, PageEntryProperties properties) {
        listModel.addPageEntryProperties(entryKey, properties);
    }

    /**
     * One page of the list; the parameters are read when this is called.
     */
    public Single<ItemList> getItemList(ListParams listParams) {
        // Order and orderBy are sent as their toString values, or as null when unset.
        return contentApi.getList(listParams.getId(), listParams.getPage(), listParams.getPageSize(),
                listParams.getMaxRating(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                listParams.getParam(), listParams.getItemType(), BaseApiParams.getDevice(),
                accountModel.getSubscription(), accountModel.getSegmentationTags(),
                listParams.getFeaturedFlags(), sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Every page of the list, in order, from the given page on.
     */
    public Single<List<ItemList>> getPaginationItemList(ListParams listParams) {
        // The first page is fetched on its own, because its paging tells how many pages follow.
        return getItemList(listParams).flatMap(first -> {
            // The page the server reports, or 1 when the paging or its page is missing; pages
            // count from 1.
            int firstPage = first.getPaging() != null && first.getPaging().getPage() != null
                    ? first.getPaging().getPage() : 1;
            // Worked example: total 25 and size 10 give 3 pages, so starting from page 1 this is
            // range(2, 2), which requests pages 2 and 3. Math.max(0, …) stops the count going
            // negative when the start lies past the last page; the result is then the first page
            // alone.
            return Observable.range(firstPage + 1, Math.max(0, pageCount(first.getPaging()) - firstPage))
                    .concatMapSingle(page -> {
                        // concatMapSingle runs one request at a time, so each getItemList call
                        // reads the page set just before it.
                        listParams.setPage(page);
                        return getItemList(listParams);
                    })
                    .startWith(first)
                    .toList();
        });
    }

    /**
     * Several lists in one request, each with the page size of the parameters.
     */
    public Single<List<ItemList>> getItemLists(ScheduleChannelIds listIds, ListParams listParams) {
        // All ids go in one request with the page size but no page number.
        return contentApi.getLists(listIds, listParams.getPageSize(), listParams.getMaxRating(),
                listParams.getOrder() != null ? listParams.getOrder().toString() : null,
                listParams.getOrderBy() != null ? listParams.getOrderBy().toString() : null,
                listParams.getItemType(), BaseApiParams.getDevice(), accountModel.getSubscription(),
                accountModel.getSegmentationTags(), listParams.getFeaturedFlags(),
                sessionManager.getLanguageCode())
                .compose(SchedulerTransformers.applySchedulers())
                .compose(AppTransformers.Observables.unWrapResponseWithErrorOnStream())
                .singleOrError();
    }

    /**
     * Page count, rounded up: total 25 and size 10 give (25 + 9) / 10 = 3. Missing paging, a
     * missing total or size, or a size of 0 each count as one page, which also keeps the division
     * away from zero.
     */
    private static int pageCount(Pagination paging) {
        if (paging == null || paging.getTotal() == null || paging.getSize() == null || paging.getSize() == 0) {
            return 1;
        }
        return (paging.getTotal() + paging.getSize() - 1) / paging.getSize();
    }
}
