/*
 * Drives a browse page from PageViewModel state. On creation it subscribes to the view model's
 * data and message streams on the main thread. Each state change hides the progress bar and
 * placeholder, then shows loading, loads content or logs an unknown state. A page-view event fires
 * when a loaded page is visible to the user, which records it as the pending page. A one-shot
 * layout listener then reports the visible entries once resume has enabled scrolling. Subclasses
 * supply the recycler view, the placeholder and content loading, and call addLayoutListener
 * themselves.
 */
package browse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import analytics.events2.BrowseEvent;
import app.listing2.ImageTypeResolver;
import app.model3.Page;
import app.model3.PageEntry;
import app.page.PageFragment;
import app.page.PageViewModel.ViewState;
import app.ui2.ViewUtils;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.log.LogManager;

/**
 * An abstract class for BrowseFragments
 * Sub classes should implement {@link #getRecyclerView()}, {@link #getPlaceholderView()} and {@link #loadContent()}
 */
public abstract class BrowsePageFragment extends PageFragment {
    /**
     * A single shared instance, so removeLayoutListener detaches the same object that
     * addLayoutListener registered.
     */
    private final ScrollTrackingListener layoutListener = new ScrollTrackingListener();

    /**
     * Runs on every layout pass but acts only when the view model allows scrolling and the
     * recycler view exists. It then reports the visible entries, clears the flag and unregisters
     * itself, so later layouts are ignored until it is added again.
     */
    public class ScrollTrackingListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {

            final RecyclerView recyclerView = getRecyclerView();
            if (viewModel.canScroll() && recyclerView != null) {
                trackVisibleEntries(recyclerView);
                viewModel.setCanScroll(false);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    protected abstract RecyclerView getRecyclerView();

    protected abstract View getPlaceholderView();

    @Override
    protected void addToLifeCycle() {
        super.addToLifeCycle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A view model that has already reached PAGE_LOADED is not populated a second time.
        if (viewModel.getData() != ViewState.PAGE_LOADED) {
            viewModel.populate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing here, before onActivityCreated calls populate, means the states that
        // populate emits are received; the subscriptions are held in disposables.
        subscribeEvents();
    }

    @Override
    public void onDestroyView() {
        // Detached before the parent tears the view down, while getRecyclerView can still return
        // the view.
        removeLayoutListener();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel != null) {
            viewModel.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the one-shot entry tracking, so the next layout pass after resume reports the
        // visible entries again.
        viewModel.setCanScroll(true);
        viewModel.setVisible(isVisible());
    }

    private void subscribeEvents() {
        // Both streams are observed on the main thread because their handlers change views; an
        // error in either stream is only logged.
        disposables.add(viewModel.getDataSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(state -> onPageStateChanged(state), error -> logSubscriptionError(BrowsePageFragment.this, error)));
        disposables.add(viewModel.getMessageSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(error -> showError(error), error -> logPageError(BrowsePageFragment.this, error)));
    }

    private void onPageStateChanged(ViewState state) throws Exception {
        updatePageState();
    }

    private static void logSubscriptionError(BrowsePageFragment fragment, Throwable error) throws Exception {
        fragment.logCommonError(error);
    }

    private static void logPageError(BrowsePageFragment fragment, Throwable error) throws Exception {
        fragment.logCommonError(error);
    }


    @Override
    protected void showError(String error) {
        // With no network and no cache, the placeholder is shown instead of the error message and
        // the progress bar is hidden; every other state uses the parent's error display.
        if (viewModel.getData() == ViewState.OFFLINE_NO_CACHE) {
            ViewUtils.setVisibilityIfNotNull(getPlaceholderView(), View.VISIBLE);
            ViewUtils.setVisibilityIfNotNull(getProgressBar(), View.GONE);
        } else {
            super.showError(error);
        }
    }

    private void trackPageViewed(Page page) {
        analyticsActions.createBrowseEvent(
                BrowseEvent.BrowseEventType.PAGE_VIEWED_DYNAMIC,
                new AnalyticsUiModel().page(page));
        // Recording the pending page is what lets trackVisibleEntries proceed, because it requires
        // the pending page to be the current pageModel.
        viewModel.setPendingPage(page);
    }

    private void trackPageViewedIfVisible() {
        // Uses the user-visible hint, so a loaded page in a hidden tab is not reported until
        // setUserVisibleHint(true) is called.
        if (getUserVisibleHint()) {
            trackPageViewed(viewModel.pageModel);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (viewModel != null) {
            viewModel.setVisible(isVisibleToUser);
        }

        // Reports a page view each time the fragment becomes visible to the user, provided a page
        // model exists.
        if (isVisibleToUser && viewModel != null && viewModel.pageModel != null) {
            viewModel.setPendingPage(viewModel.pageModel);
            trackPageViewed(viewModel.pageModel);
        }
    }

    protected void addLayoutListener() {
        // Unlike removeLayoutListener, this has no null check, so a subclass must call it only
        // once its recycler view exists.
        getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    protected void updatePageState() {
        // Reset the visibility of progressbar and placeholder view
        ViewUtils.setVisibilityIfNotNull(getProgressBar(), View.GONE);
        ViewUtils.setVisibilityIfNotNull(getPlaceholderView(), View.GONE);

        // States not listed here, such as OFFLINE_NO_CACHE, reach the default branch and are
        // logged; showError handles the offline case.
        switch (viewModel.getData()) {

            case PRE_POPULATE:
                // Show progressbar
                ViewUtils.setVisibilityIfNotNull(getProgressBar(), View.VISIBLE);
                break;

            case POPULATE:
            case PAGE_AUTO_UPDATE:
                loadContent();
                break;
            case PAGE_LOADED:
                // Only the loaded state reports a page view before loading; POPULATE and
                // PAGE_AUTO_UPDATE load content without analytics.
                trackPageViewedIfVisible();
                loadContent();
                break;
            default:
                LogManager.getDefaultLogger().error("Page Load state not identified");
                break;
        }
    }

    protected void removeLayoutListener() {
        if (getRecyclerView() != null) getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    public void trackVisibleEntries(final RecyclerView recyclerView) {
        // Compares references, so entries are reported only when the page that trackPageViewed
        // recorded is the same object as the current pageModel.
        if (viewModel.getPendingPage() != viewModel.pageModel || viewModel.pageModel == null)
            return;

        // The cast assumes a LinearLayoutManager; any other layout manager throws
        // ClassCastException.
        int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Walks the laid-out range; for example, with first 2 and last 5 it checks positions 2 to
        // 5. isItemVisible decides which entries count, and each position is used directly as an
        // index into getItems.
        for (int position = first; position <= last; ++position) {
            if (viewModel.isItemVisible(recyclerView, position)) {
                PageEntry entry = viewModel.getItems().get(position);
                analyticsActions.createBrowseEvent(
                        BrowseEvent.BrowseEventType.ENTRY_VIEWED,
                        new AnalyticsUiModel().page(viewModel.pageModel).pageEntry(entry).imageType(ImageTypeResolver.getImageType(entry)));
            }
        }
    }

    /**
     * Called by updatePageState for the POPULATE, PAGE_AUTO_UPDATE and PAGE_LOADED states.
     */
    protected abstract void loadContent();
}
