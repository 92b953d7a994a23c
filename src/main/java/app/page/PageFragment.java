/*
 * Base screen for a routed page. onCreate builds the subclass's PageViewModel and feeds it the
 * fragment arguments, onCreateView inflates once and lets the subclass bind views, and
 * onViewCreated sets up the toolbar. The isFeatured flag read from the arguments decides between
 * two layouts: a full toolbar with options menu, cast button and search or back navigation, or a
 * hidden app bar. navigationManager, analyticsActions and chromecastHelper are filled in from
 * outside by PageFragmentInjector and must be set before toolbar setup or up navigation run.
 */
package app.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;

import app.analytics.bridge.ViewClickInstrumentation;
import app.ui2.ViewUtils;
import app.util.AccessibilityUtils;

import axis.android.sdk.chromecast.ChromecastHelper;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.ui.NavigationManager;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.image.ImageLoader;

import axis.log.LogManager;

import butterknife.Unbinder;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.material.appbar.AppBarLayout;
import com.todtv.tod.R;

public abstract class PageFragment extends BaseFragment {
    /**
     * Created by createViewModel in onCreate; the later lifecycle methods read it, so it is
     * non-null only from onCreate onward.
     */
    public PageViewModel viewModel;

    protected Unbinder unbinder;
    protected View rootView;
    protected ImageLoader imageLoader;
    /**
     * Injected via PageFragmentInjector; navigateUp dereferences it without a null check.
     */
    protected NavigationManager navigationManager;
    protected AnalyticsActions analyticsActions;
    /**
     * Injected via PageFragmentInjector; setupCastButton uses it whenever the toolbar holds a
     * media route button.
     */
    protected ChromecastHelper chromecastHelper;

    protected abstract AppBarLayout getAppBarLayout();

    protected abstract Toolbar getToolbar();

    protected abstract ImageView getLogoView();

    public abstract ProgressBar getProgressBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addToLifeCycle();
        // The view model must exist and have parsed the arguments before isFeatured is read just
        // below; extractArguments2 posts PRE_CONDITIONS_FAILED when the bundle lacks a route.
        viewModel = createViewModel();
        viewModel.extractArguments2(getArguments());
        // Featured pages hide their app bar in setupToolbar, so they never add menu items.
        if (!viewModel.isFeatured) {
            setHasOptionsMenu(true);
        }

        imageLoader = new ImageLoader(this);
    }

    protected abstract void initViews();

    protected abstract PageViewModel createViewModel();

    protected void addToLifeCycle() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so initViews runs once per fragment
        // instance and later calls return the same hierarchy until onDestroy clears it.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (getToolbar() != null) {
            getToolbar().setNavigationOnClickListener(null);
        }

        rootView = null;
        imageLoader = null;

        // Resets the view model's state to PRE_POPULATE as the fragment goes away.
        viewModel.setData(PageViewModel.ViewState.PRE_POPULATE);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
    }

    protected void setupToolbar() {
        // Non-featured pages adopt their toolbar as the support action bar with the title hidden
        // and try to show the cast button; featured pages hide the app bar, or only the toolbar
        // when there is no app bar.
        if (!viewModel.isFeatured) {
            if (getToolbar() != null
                    && requireActivity() instanceof AppCompatActivity) {
                AppCompatActivity activity = (AppCompatActivity) requireActivity();
                activity.setSupportActionBar(getToolbar());
                if(activity.getSupportActionBar()!=null) {
                    activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
                }
                setupCastButton();
            } else {
                LogManager.getDefaultLogger().debug("Page Toolbar not found");
            }
        } else {
            if (getAppBarLayout() != null) {
                getAppBarLayout().setVisibility(View.GONE);
            } else if (getToolbar() != null) {
                getToolbar().setVisibility(View.GONE);
            }
        }
    }


    protected void setupBackNavigation() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.arrow_back);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    protected void navigateUp() {
        // Requires an AppCompatActivity host; any other host makes this cast throw
        // ClassCastException.
        navigationManager.onUpNavigation((AppCompatActivity) requireActivity(), requireFragmentManager());
    }

    private void onNavigationClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        navigateUp();
    }

    protected void openSearch() {
        viewModel.openSearch();
    }

    private void onSearchIconClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        openSearch();
    }


    protected void showError(String errorMessage) {
        ViewUtils.setVisibilityIfNotNull(getProgressBar(), View.GONE);
        ToastUtils.showToast(requireContext(), errorMessage);
        LogManager.getDefaultLogger().debug(errorMessage);
    }

    protected void setupCastButton() {
        // The button is shown only when casting is enabled and the shared CastContext reports a
        // state other than NO_DEVICES_AVAILABLE; otherwise its visibility stays as the layout set
        // it.
        MediaRouteButton mediaRouteButton = getToolbar().findViewById(R.id.media_route_button);
        if (mediaRouteButton != null) {
            chromecastHelper.setUpMediaRouteButton(mediaRouteButton);
            if (chromecastHelper.isCastEnabled()) {
                CastContext castContext = CastContext.getSharedInstance(requireActivity().getApplicationContext());
                if (castContext.getCastState() != CastState.NO_DEVICES_AVAILABLE) {
                    mediaRouteButton.setVisibility(View.VISIBLE);
                    chromecastHelper.onMediaRouteButtonVisible(mediaRouteButton);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the search action; other items fall through to the base class.
        if (item.getItemId() == R.id.action_search) {
            openSearch();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_page, menu);
        // menu_page is inflated first so setupMenu can hide its first item.
        setupMenu(menu, viewModel.pageRoute);
    }

    protected void setupToolbarIcon(int icon) {
        // Only zero versus non-zero matters: any non-zero value shows the search drawable and
        // routes navigation clicks to search, while zero clears the navigation icon; the logo is
        // shown either way.
        if (icon != 0) {
            getToolbar().setNavigationIcon(R.drawable.ic_search_white_24dp);
            getToolbar().setNavigationOnClickListener(this::onSearchIconClick);
        } else {
            getToolbar().setNavigationIcon(null);
        }

        if (getLogoView() != null) {
            getLogoView().setVisibility(View.VISIBLE);
        }
    }

    protected void setupMenu(Menu menu, PageRoute pageRoute) {
        if (getToolbar() != null) {
            // On tablets item 0 of the menu is hidden and root pages get no navigation icon. On
            // phones, root pages move search into the navigation icon and hide item 0. Non-root or
            // route-less pages get a back arrow on both.
            if (viewModel.isTablet()) {
                if (menu.size() > 0) {
                    menu.getItem(0).setVisible(false);
                }
                if (pageRoute != null && pageRoute.isRoot()) {
                    setupToolbarIcon(0);
                } else {
                    setupBackNavigation();
                }
            } else {
                if (pageRoute != null && pageRoute.isRoot()) {
                    setupToolbarIcon(R.drawable.ic_search_white_24dp);
                    menu.getItem(0).setVisible(false);
                } else {
                    setupBackNavigation();
                }
            }
        } else {
            LogManager.getDefaultLogger().debug("Page Toolbar not found");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With touch exploration on, the root view sends a focus event on every resume so
        // accessibility services move to this page.
        if (AccessibilityUtils.isTouchExplorationEnabled(requireContext())){
            rootView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
