/*
 * Shows a category page as a scrolling list of page entries once the shared page view model has
 * content. onContentReady hides the gradient for some first-row templates, builds and attaches the
 * adapter, then installs a scroll listener after 500 ms. When scrolling stops, the listener
 * reports a browse analytics event for the middle visible position and, after another 500 ms,
 * tracks visible entries. The logo and the offline-view buttons hand off to the view model or the
 * host activity, and the adapter is detached on destroy.
 */
package axis.android.sdk.app.templates.page.category;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.page.PageViewModel;
import app.dialog.StringUtilsKtKt;
import app.listing.PageEntryAdapter;
import app.pageentry.RowType;
import app.pageentry.RowViewHolderFactory;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import analytics.events2.BrowseEvent;

import fragments.BasePageFragment;

import helpers.ActivityHelper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CategoryFragment extends BasePageFragment {

    protected PageEntryAdapter adapter;

    private RecyclerView.OnScrollListener scrollListener;

    ViewModelProvider.Factory viewModelFactory;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.gradient_view)
    protected View gradientView;

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    @BindView(R.id.iv_axis_logo)
    ImageView imgLogo;

    @BindView(R.id.pb_page_load)
    ProgressBar progressBar;

    @BindView(R.id.rv_list)
    protected RecyclerView listView;

    @BindView(R.id.btn_go_to_download)
    Button btnGoToDownload;

    @BindView(R.id.btn_try_again)
    Button btnTryAgain;

    @BindView(R.id.view_offline)
    View viewOffline;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Reads only the first item, so getItems() must hold at least one entry. A template that
     * RowType does not recognise leaves the gradient as it is. Only H_10 and H_11 hide it, and
     * nothing here shows it again.
     */
    private void updateGradientVisibility() {
        RowType type;

        if ((type = RowType.fromString(pageViewModel.getItems().get(0).getTemplate())) != null) {
            switch (type) {
                case H_10:
                case H_11:
                    gradientView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onContentReady() {
        // Without a page model nothing is built; setupAdapter depends on this check because it
        // calls requireNonNull on the model.
        if (pageViewModel.pageModel != null) {
            updateGradientVisibility();
            setupAdapter();

            // The delayed subscription goes into disposables, so clearing them cancels a timer
            // that has not fired yet.
            listView.setAdapter(adapter);
            // The scroll listener is attached after a short delay
            disposables.add(Completable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(CategoryFragment.this::setupScrollListener));
        }
    }

    @Override
    protected View getOfflineView() {
        return viewOffline;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listView;
    }

    protected void setupAdapter() {
        adapter = new PageEntryAdapter(Objects.requireNonNull(pageViewModel.pageModel),
                new RowViewHolderFactory(CategoryFragment.this, pageViewModel.contentActions, pageViewModel.preferenceStore));
    }

    public void trackBrowse(int position) {
        // This is a reference comparison: tracking happens only when the pending page is the same
        // object as the page now shown. A null event type from toScrollPercentage means this
        // position produces no event.
        if (pageViewModel.getPendingPage() == pageViewModel.pageModel && pageViewModel.pageModel != null) {
            BrowseEvent.BrowseEventType eventType = StringUtilsKtKt.toScrollPercentage(position);
            if (eventType != null) {
                analyticsActions.createBrowseEvent(eventType, new AnalyticsUiModel()
                        .page(pageViewModel.pageModel)
                        .action(eventType.getName())
                        .value(pageViewModel.pageModel.getPath()));
            }
        }
    }

    @Override
    protected void addToLifeCycle() {
        super.addToLifeCycle();
        // Each call registers a new PlaybackHelper observer on the fragment lifecycle.
        getLifecycle().addObserver(new PlaybackHelper());
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public Toolbar getToolbar() {
        return fragmentToolbar;
    }

    @Override
    public ImageView getLogoView() {
        return imgLogo;
    }

    @Override
    public void onDestroy() {
        // The null check covers the case where views were never bound. Clearing the adapter
        // detaches it from the list before the base teardown runs.
        if (listView != null) {
            listView.setAdapter(null);
        }
        super.onDestroy();
    }

    @OnClick(R.id.iv_axis_logo)
    void onLogoClick() {
        pageViewModel.navigateToHome();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityHelper.onActivityResumed(requireActivity());
    }

    @OnClick(R.id.btn_go_to_download)
    void onGotoDownload() {
        // the activity's offline action: My Downloads
        ((axis.android.sdk.client.base.BaseActivity) requireActivity()).setOfflineActionClickListener();
    }

    @OnClick(R.id.btn_try_again)
    void onTryAgain() {
        // Retrying repopulates the view model, which drives onContentReady again.
        pageViewModel.populate();
    }

    @Override
    protected PageViewModel createViewModel() {
        // viewModelFactory must be assigned before this runs, and the model is scoped to this
        // fragment.
        return ViewModelProviders.of(this, viewModelFactory).get(PageViewModel.class);
    }

    @Override
    protected void bindViews() {
        // rootView must already be inflated. The returned unbinder is kept for the base class.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));
    }

    @Override
    protected void setupScrollListener() {
        super.setupScrollListener();
        // Removing the previous listener keeps repeated setup calls from stacking duplicate
        // listeners.
        if (scrollListener != null) {
            listView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only when scrolling settles, not on every scroll state change.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    disposables.add(Completable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe(this::scheduleRefresh));
                    // NaN means no middle position could be found. Otherwise the cast truncates,
                    // so 4.7 reports position 4.
                    float middlePosition = recycler.RecyclerViewUtils.getMiddlePosition(getRecyclerView());
                    if (!Float.isNaN(middlePosition)) {
                        trackBrowse((int) middlePosition);
                    }
                }
            }

            // Used as the timer's Action through a method reference, which is why it declares
            // throws Exception.
            private void scheduleRefresh() throws Exception {
                trackVisibleEntries(listView);
            }
        };
        listView.addOnScrollListener(scrollListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }
}
