/*
 * Holds the state of one routed page and loads its content. The hosting PageFragment first passes
 * its arguments to extractArguments2, which keeps the route, featured flag and request parameters,
 * or marks PRE_CONDITIONS_FAILED. populate then fetches the page through PageActions, stores it in
 * pageModel and posts PAGE_LOADED, while failures post one of the error states. ViewState values
 * reach observers through the inherited data holder, and a separate LiveData carries page
 * visibility. It also offers navigation helpers, a sign-out row injector and a scroll flag.
 */
package app.page;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDataViewModel;
import app.download3.DownloadActions;
import app.model3.Page;
import app.model3.PageEntry;
import app.network.NetworkStatusStore;
import app.pageentry.RowType;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.HttpResponseCode;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.network.ResponseListener;
import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageParams;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.ui.providers.ResourceProvider;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base ViewModel to be used for Page
 */
public class PageViewModel extends BaseDataViewModel<PageViewModel.ViewState> implements ResponseListener {
    public final ContentActions contentActions;
    public final DownloadActions preferenceStore;
    public final PageActions pageActions;
    public final SessionManager sessionManager;
    private final ResourceProvider resourceProvider;
    private final AnalyticsActions analyticsActions;

    /**
     * Filled by extractArguments2 from the fragment arguments; false and null until then.
     */
    public boolean isFeatured = false;
    public PageRoute pageRoute = null;
    public Page pageModel;

    /**
     * Built from the route path in extractArguments2 and sent with the request by populate;
     * subclasses may replace it via setPageParams.
     */
    private PageParams pageParams;
    private MutableLiveData<Boolean> visibleData = new MutableLiveData<>();
    private boolean canScroll = true;
    private Page pendingPage;


    public PageViewModel(@NonNull ContentActions contentActions,
                         @NonNull ResourceProvider resourceProvider,
                         @NonNull NetworkStatusStore networkMonitor,
                         @NonNull DownloadActions preferenceStore,
                         @NonNull SessionManager sessionManager) {
        super(networkMonitor);

        this.contentActions = contentActions;
        this.preferenceStore = preferenceStore;
        this.pageActions = contentActions.getPageActions();
        this.resourceProvider = resourceProvider;
        this.analyticsActions = contentActions.getAnalyticsActions();
        this.sessionManager = sessionManager;

        // Starts every instance in PRE_POPULATE.
        init();
    }

    @Override
    public ResponseWrapper getResponseWrapper() {
        return new ResponseWrapper(this, analyticsActions);
    }


    protected PageRoute getPageRoute2() {
        return pageActions.getPageModel().getPageRoute();
    }

    protected void setPageParams(PageParams pageParams) {
        this.pageParams = pageParams;
    }

    protected PageParams getPageParams() {
        return pageParams;
    }

    @Override
    public void init() {
        setData(ViewState.PRE_POPULATE);
    }

    private void onPreConditionsFailed() {
        postError("Pre conditions not completed : hint : Check whether extractArguments() is invoked from the View", ViewState.PRE_CONDITIONS_FAILED);
    }

    public void addSignOutItem() {
        if (pageModel != null) {
            List<PageEntry> pageEntries = pageModel.getEntries();

            // Only one sign-out row is ever appended: repeated calls find the existing entry and
            // do nothing, and a page without an entry list is left unchanged.
            if (pageEntries != null && !containsSignOut(pageEntries)) {
                PageEntry pageEntry = new PageEntry();
                pageEntry.setTemplate(RowType.SIGN_OUT.toString());
                pageModel.getEntries().add(pageEntry);
            }
        }
    }

    private boolean containsSignOut(@NonNull List<PageEntry> pageEntries) {
        for (PageEntry pageEntry : pageEntries) {
            RowType type = RowType.SIGN_OUT;

            // Calling equals on the constant's string means an entry with a null template cannot
            // throw here.
            if (type.toString().equals(pageEntry.getTemplate())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasItems() {
        return !getItems().isEmpty();
    }

    /**
     * Make an API call to load data
     */
    public void populate() {
        // Once extractArguments2 has failed, populate only re-posts the error and never calls the
        // API.
        if (getData() != ViewState.PRE_CONDITIONS_FAILED) {
            postData(ViewState.PRE_POPULATE);
            loadPage(pageParams);
        } else {
            onPreConditionsFailed();
        }
    }

    private void loadPage(PageParams pageParams) {
        // The 400 ms delay postpones delivery of each loaded page; the subscription is kept in
        // compositeDisposable with the others.
        compositeDisposable.add(pageActions.getPage(pageParams)
                .delay(400L, TimeUnit.MILLISECONDS)
                .subscribe(this::onPageLoaded,
                        this::onPageLoadError));
    }

    private void onPageLoaded(Page page) throws Exception {
        setPageAndState(page, ViewState.PAGE_LOADED);
    }

    private void onPageLoadError(Throwable throwable) throws Exception {
        // Errors are reported with the route held by the page actions' model, not the one from the
        // arguments.
        AnalyticsUiModel analyticsUiModel = new AnalyticsUiModel().pageRoute(getPageRoute2());
        reportError(throwable, analyticsUiModel);
    }

    protected void setPageAndState(Page page, ViewState state) {
        // The model is stored before the state is posted, so observers reacting to the new state
        // read the new page.
        setPage(page);
        postData(state);
    }

    protected void setPage(Page page) {
        pageModel = page;
    }

    public List<PageEntry> getItems() {
        // Before any page loads this is an empty list, so hasItems is false.
        return pageModel != null ? pageModel.getEntries() : Collections.emptyList();
    }

    public void extractArguments2(Bundle args) {
        // Example: arguments holding a route give pageParams built from that route's path. Null
        // arguments or a missing route leave pageParams or pageRoute null and post
        // PRE_CONDITIONS_FAILED.
        if (args != null) {
            pageRoute = args.getParcelable("page_route");
            isFeatured = args.getBoolean("is_featured", false);
            pageParams = new PageParams(pageRoute != null ? pageRoute.getPath() : null);
        }
        if (pageParams == null || pageRoute == null) {
            onPreConditionsFailed();
        }
    }

    public boolean changePage2(String path, boolean featured) {
        return contentActions.getPageActions().changePage(path, featured);
    }

    public void navigateToHome() {
        // Looks up the route whose key is "Home" and changes to it as non-featured; without such a
        // route nothing happens.
        PageRoute pageRoute= contentActions.getPageActions().lookupPageRouteWithKey("Home");
        if (pageRoute !=null)
            changePage2(pageRoute.getPath(), false);
    }

    public void openSearch() {
        pageActions.changePage("/search", false);
    }
    /**
     * States posted to observers: PRE_POPULATE while idle or loading, PAGE_LOADED after a fetch,
     * and the error states chosen by the onError overloads and precondition checks.
     */
    public enum ViewState {
        PRE_CONDITIONS_FAILED,
        PRE_POPULATE,
        POPULATE,
        PAGE_LOADED,
        PAGE_AUTO_UPDATE,
        SERVICE_ERROR,
        UNKNOWN_ERROR,
        OFFLINE_NO_CACHE,

    }

    @Override
    public void onError(String message, Integer errorCode, HttpResponseCode responseCode) {
        // Service errors reported with an HTTP code all map to SERVICE_ERROR; the codes themselves
        // are not kept.
        postError(message, ViewState.SERVICE_ERROR);
    }

    @Override
    public void onError(Throwable throwable) {
        // A throwable counts as offline when the monitor reports DISCONNECTED or the error is a
        // NoConnectivityException; anything else becomes UNKNOWN_ERROR.
        if (networkMonitor.getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED
                && !(throwable instanceof NoConnectivityException)) {
            postError(throwable.getMessage(), ViewState.UNKNOWN_ERROR);
        } else {
            postError(throwable.getMessage(), ViewState.OFFLINE_NO_CACHE);
        }
    }


    public LiveData<Boolean> getVisibleData() {
        return visibleData;
    }

    public void setVisible(Boolean visible) {
        // LiveData.setValue must be called on the main thread.
        visibleData.setValue(visible);
    }

    public boolean isItemVisible(RecyclerView recyclerView, int position) {

        // An item counts as visible only when its position is non-negative, a view holder exists
        // at that layout position, and its view has a non-zero height. For example, position -1,
        // or an item not currently laid out, returns false.
        if (position >= 0) {

            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder == null) {
                return false;
            }
            View firstView = viewHolder.itemView;

            return firstView.getHeight() > 0;

        }
        return false;

    }

    public boolean canScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean isTablet() {
        return resourceProvider.isTablet();
    }

    public Page getPendingPage() {
        return pendingPage;
    }

    public void setPendingPage(Page pendingPage) {
        this.pendingPage = pendingPage;
    }
}
