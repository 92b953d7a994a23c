/*
 * Fragment for an item detail page. initViews finds the app bar, toolbar, progress bar, list and
 * header views, and loadContent binds the hero image and fills the RecyclerView with a
 * PageEntryAdapter2 built from the PageDetailViewModel's page model. viewModel5 is set only by
 * createViewModel, and onPause, onResume, bindHeaderViews and loadContent use it without null
 * checks, so it must exist before they run. The list sits inside a NestedScrollView, so the scroll
 * helpers move that outer view and collapse or expand the app bar. When a refresh listener is set,
 * each resume refreshes the UI and reloads content.
 */
package app.detail3;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.linear.OnPageRefreshListener;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.page.AppBarLayoutFragment;
import app.page.PageViewModel;
import app.listing.PageEntryAdapter2;
import app.pageentry.RowViewHolderFactory;
import app.ui2.ViewUtils;
import app.model3.PageEntry;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.todtv.tod.R;

import app.analytics.bridge.ViewClickInstrumentation;

import java.util.concurrent.TimeUnit;

public class ItemDetailFragment extends AppBarLayoutFragment {
    /**
     * Must be set through ItemDetailFragmentMembersInjector before createViewModel runs, since it
     * is passed to ViewModelProviders.
     */
    ViewModelProvider.Factory viewModelFactory;
    @Nullable
    protected PageDetailViewModel viewModel5;
    protected ImageContainer heroImage;
    protected ImageContainer badgeImage;
    protected TextView headerTitle;
    protected RecyclerView recyclerView;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private ProgressBar progressBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private View offlineView;
    private NestedScrollView nestedScrollView;
    private OnPageRefreshListener pageRefreshListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item_detail;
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
        return toolbar;
    }

    @Override
    public ImageView getLogoView() {
        // This screen has no logo view, so callers receive null.
        return null;
    }

    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            // Detaches the adapter from the list before the fragment is destroyed.
            recyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Auto-update is off while paused and is switched back on in onResume after
        // super.onResume.
        viewModel5.setAutoUpdateEnabled(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel5.setAutoUpdateEnabled(true);
        // Resume refreshes the UI and rebuilds the adapter through loadContent only when a refresh
        // listener is set.
        if (pageRefreshListener != null) {
            pageRefreshListener.onRefreshUI();
            loadContent();
        }
    }

    @NonNull
    @Override
    public PageViewModel createViewModel() {
        return viewModel5 = ViewModelProviders.of(this, viewModelFactory)
                .get(PageDetailViewModel.class);
    }

    @Override
    protected void initViews() {
        // App Bar
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        // Toolbar
        toolbar = rootView.findViewById(R.id.toolbar);

        progressBar = rootView.findViewById(R.id.pb_page_load);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);

        recyclerView = rootView.findViewById(R.id.rv_detail_list);
        // Turned off so the list scrolls as part of the enclosing NestedScrollView rather than on
        // its own.
        recyclerView.setNestedScrollingEnabled(false);

        offlineView = rootView.findViewById(R.id.view_offline);
        nestedScrollView = rootView.findViewById(R.id.nested_view);

        Button retryButton = rootView.findViewById(R.id.btn_try_again);
        retryButton.setOnClickListener(this::onRetryClicked);
        // bindHeaderViews reads the image type from viewModel5, so the view model must exist
        // before initViews.
        bindHeaderViews();
    }

    @Override
    protected View getPlaceholderView() {
        return offlineView;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void loadContent() {
        bindHeroImage();
        // A new adapter is created on each call and replaces any previous one, for example on
        // every resume that has a refresh listener.
        PageEntryAdapter2 adapter = new PageEntryAdapter2(viewModel5.pageModel,
                new RowViewHolderFactory(this, viewModel5.contentActions, viewModel5.preferenceStore));
        recyclerView.setAdapter(adapter);

        // addLayoutListener fires once after 500 ms; holding it in disposables ties it to the
        // fragment's cleanup.
        disposables.add(io.reactivex.Completable.timer(500L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::addLayoutListener));

        // When the route's query parameters call for trailers, the app bar collapses with
        // animation.
        if (viewModel5.shouldFocusTrailers(viewModel.pageRoute.getQueryParams())) {
            appBarLayout.setExpanded(false, true);
        }
    }

    private void onRetryClicked(View view) {
        ViewClickInstrumentation.trackClick(view);
        // Retry repopulates the whole page through the view model.
        viewModel.populate();
    }

    protected void bindHeroImage() {
        // Without a hero image the view is hidden; otherwise it loads the detail images in the
        // wallpaper type at full screen width.
        if (!viewModel5.isHeroImageAvailable()) {
            heroImage.setVisibility(View.GONE);
        } else {
            heroImage.loadImage(viewModel5.getDetailParams(), viewModel5.getImageType(), ViewUtils.getScreenWidth(requireContext()));
        }
    }
    public void scrollToTop() {
        nestedScrollView.smoothScrollTo(0, 0);
        appBarLayout.setExpanded(true);
    }

    public void scrollToDetailItem() {
        // Walks every adapter entry. For each entry with template D4 it collapses the app bar and,
        // after 250 ms, scrolls to the child view at that index, which gives the collapse time to
        // start. If several entries match, each one schedules a scroll and they run in order.
        if (viewModel5.hasTrailers() && recyclerView.getAdapter() instanceof PageEntryAdapter2) {
            PageEntryAdapter2 adapter2 = (PageEntryAdapter2) recyclerView.getAdapter();
            for (int index = 0; index < adapter2.getItemCount(); index++) {
                PageEntry entry = adapter2.getEntry(index);
                if (entry.getTemplate().equals("D4")) {
                    appBarLayout.setExpanded(false, true);
                    View itemView = recyclerView.getChildAt(index);
                    new Handler().postDelayed(() -> scrollToView(itemView), 250);
                }
            }
        }
    }

    private void scrollToView(View view) {
        // The item's y is relative to the RecyclerView, so adding the list's own y gives the
        // offset to scroll to; for example, a list at 400 and an item at 120 scroll to 520.
        float yPosition = recyclerView.getY() + view.getY();
        // Stops any scroll in progress before the smooth scroll starts.
        nestedScrollView.stopNestedScroll(0);
        nestedScrollView.smoothScrollTo(0, (int) yPosition);
    }

    public void setPageRefreshListener(OnPageRefreshListener pageRefreshListener) {
        this.pageRefreshListener = pageRefreshListener;
    }

    protected void bindHeaderViews() {
        heroImage = rootView.findViewById(R.id.iv_hero_detail);
        badgeImage = rootView.findViewById(R.id.img_badge);
        headerTitle = rootView.findViewById(R.id.txt_item_detail_header_title);
        // Sizes the hero view to the image type's aspect at full screen width before any image
        // loads.
        heroImage.requestAspectSizing(viewModel5.getImageType(), ViewUtils.getScreenWidth(requireContext()));
    }

    @Override
    protected void addToLifeCycle() {
        super.addToLifeCycle();
        // Adds a PlaybackHelper observer to this fragment's lifecycle on top of the observers the
        // superclass adds.
        getLifecycle().addObserver(new PlaybackHelper());
    }
}
