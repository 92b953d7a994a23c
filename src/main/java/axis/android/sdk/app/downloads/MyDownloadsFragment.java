/*
 * Presents downloaded items, either for the whole profile or, when the page route carries a show,
 * for that show and optional episode. onViewCreated picks the scope and asks DownloadListManager
 * to reload. The manager's refresh events, subscribed in onCreate and observed on the main thread,
 * drive onDownloadStateChanged, which switches between the list and the empty layout, rebuilds the
 * adapter and sets the title. Connectivity changes re-run updateEmptyState to choose the online or
 * offline empty message. The options popup offers download settings and a cancel-all that runs
 * cancelDownloads only after a confirming dialog.
 */
package axis.android.sdk.app.downloads;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download3.DownloadActions;
import app.downloads.DownloadDialogFactory;
import app.downloads.ui.DownloadsAdapter;
import app.network.NetworkStatusStore;
import app.timing.ErrorConsumerFactory;
import app.ui2.ViewUtils;
import account.downloads.DownloadListManager;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.log.LogManager;

import browse.BaseBrowseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;

import com.google.android.material.appbar.AppBarLayout;
import com.todtv.tod.R;

import java.util.Objects;

import app.functional.PlaybackRequestFactory;

public class MyDownloadsFragment extends BaseBrowseFragment {

    //region UI references
    @BindView(R.id.toolbar) Toolbar fragmentToolbar;
    @BindView(R.id.tv_download_empty_msg) TextView emptyMsg;
    @BindView(R.id.btn_browse) Button browseBtn;
    @BindView(R.id.rv_list) RecyclerView recyclerView;
    @BindView(R.id.page_title) TextView pageTitle;
    @BindView(R.id.content_layout) View contentLayout;
    @BindView(R.id.no_content_layout) View noContentLayout;
    @BindView(R.id.txt_browse_offline) TextView browseOfflineMsg;
    @BindView(R.id.pb_page_load) ProgressBar pbPageLoader;
    //endregion

    //region Injects
    PageActions pageActions;
    /**
     * Replaced in onCreate with a ConfigModel built from the session manager, so any injected
     * value is overwritten.
     */
    ConfigModel configModel;
    DownloadActions eventBus;
    DownloadListManager downloadListManager;
    NetworkStatusStore connectionManager;
    //endregion

    DownloadsAdapter adapter;
    /**
     * Also used as the message when connectivity errors are logged.
     */
    public static final String TAG = MyDownloadsFragment.class.getSimpleName();
    /**
     * Set in onViewCreated from whether the route has a show; only when it is true does a full
     * refresh start the delayed check that leaves a stale show page.
     */
    private boolean hasShowContext = false;
    /**
     * Held apart from disposables so each onDestroyView can end the subscription made by the
     * matching onCreateView.
     */
    private Disposable connectivityDisposable;

    @Override
    public void initViews() {}

    //region Listeners
    @OnClick(R.id.btn_browse)
    public void onBrowseClick() {
        pageActions.changeToLandingPage();
    }
    //endregion

    @OnClick(R.id.spot_options_no_content)
    public void onNoContentOptionsClick(View view) {
        // Reuses the full actions menu but hides every item except download settings, so only
        // settings is offered from the empty layout.
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.inflate(R.menu.menu_my_downloads_actions);
        for (int i= 0; i< menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getItemId() != R.id.action_download_settings) {
                item.setVisible(false);
            }
        }
        menu.setOnMenuItemClickListener(this::onSettingsMenuItemClick);
        menu.show();

    }

    private boolean onSettingsMenuItemClick(MenuItem item) {
        downloadListManager.openPreferences();
        // Returns false, so the click is not reported as consumed even though the preferences were
        // opened.
        return false;
    }

    @OnClick(R.id.spot_options)
    public void onOptionsClick(View view) {
        showOptionsMenu(view);
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageActions must already be injected here, since the session manager comes from it.
        configModel = new ConfigModel(pageActions.getSessionManager());
        // Subscribed once per fragment instance rather than per view, so events can arrive while
        // the view is destroyed; this is why onDownloadStateChanged checks the layout fields for
        // null.
        disposables.add(downloadListManager.getRefreshSubject()
                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDownloadStateChanged, MyDownloadsFragment::logPublishError));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_downloads;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A route with a show narrows the reload to that show and its episode, if one is given;
        // otherwise all of the profile's downloads are reloaded.
        if (getShowId() != null) {
            hasShowContext = true;
            downloadListManager.reload(getShowId(), getEpisodeId());
        } else {
            hasShowContext = false;
            downloadListManager.reloadForProfile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so inflation happens only once and just
        // the binding is redone.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        }
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(rootView));
        // Must follow the bind call, since it writes to emptyMsg and the browse button.
        updateEmptyState();
        // No scheduler is applied, so updates run on whatever thread the store emits on.
        connectivityDisposable = connectionManager
                        .getStateStream()
                        .subscribe(this::onConnectionChanged, MyDownloadsFragment::logStatusError);
        disposables.add(connectivityDisposable);
        // Shows the empty layout right away when nothing is downloaded, before any refresh event
        // arrives.
        if (!downloadListManager.hasDownloads()) {
            contentLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadListManager.refreshAll();
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewUtils.hideKeyboard(requireActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends this view's connectivity subscription so it does not keep running beside the one
        // the next onCreateView makes.
        if (connectivityDisposable != null) {
            connectivityDisposable.dispose();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When offline, the base menu is bypassed and setupMenu builds one from the page route
        // instead.
        if (connectionManager.getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            setupMenu(menu, viewModel.pageRoute);
        }

    }
    //endregion

    //region Downloads events
    private static void logPublishError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error("could not publish status ", throwable);
    }

    private void onDownloadStateChanged(DownloadListManager.RefreshEvent refreshEvent) throws Exception {

        // With downloads, the list is shown. Without them, the page closes when it is in show
        // scope on the downloads page, and otherwise the empty layout is shown.
        if (refreshEvent == DownloadListManager.RefreshEvent.REFRESH_ALL) {
            if (downloadListManager.hasDownloads()) {
                // Null means the view is unbound, so there is nothing to update.
                if (contentLayout == null) {
                    return;
                }
                contentLayout.setVisibility(View.VISIBLE);
                noContentLayout.setVisibility(View.GONE);
                // A new adapter and layout manager are set on every full refresh.
                adapter = new DownloadsAdapter(getDisposables(),
                        downloadListManager,
                        downloadListManager.createPlaybackHelper(getContext()),
                        pageActions);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

                // getFirstShowId replaces the configured title only in show scope and when it is
                // non-empty; e.g. a show route whose first id is "" falls back to
                // getMyDownloadsTitle().
                pageTitle.setText(
                        (getShowId() != null && downloadListManager.getFirstShowId() != null && !downloadListManager.getFirstShowId().isEmpty())
                                ? downloadListManager.getFirstShowId()
                                : configModel.getMyDownloadsTitle());

                showLoaderAndDelayCheck();

            } else if (getActivity() != null && downloadListManager.isOnDownloadsPage() && getShowId() != null){
                    getActivity().onBackPressed();

            } else if (contentLayout != null && noContentLayout != null) {
                contentLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            }
        } else if (refreshEvent == DownloadListManager.RefreshEvent.LIST_CLEARED) {
            // A cleared list in show scope on the downloads page goes back; the empty layout is
            // still shown if the views are bound.
            if (getActivity() != null && downloadListManager.isOnDownloadsPage() && getShowId() != null) {
                getActivity().onBackPressed();
            }
            if (contentLayout != null && noContentLayout != null) {
                contentLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoaderAndDelayCheck() {
        // Whole-profile pages skip the check; only a show-scoped page is closed when its item
        // disappears.
        if (!hasShowContext) {
            return;
        }
        showLoader();
        // The no-argument Handler uses the calling thread's looper, the main thread here because
        // refresh events are observed there; the page is re-checked 1500 ms later.
        new Handler().postDelayed(() -> exitIfShowMissing(), 1500);
    }

    private void showLoader() {
        pbPageLoader.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        // The delayed check can run after the view is unbound, hence the null check.
        if (pbPageLoader != null) {
            pbPageLoader.setVisibility(View.GONE);
        }
    }

    private void exitIfShowMissing() {
        // Exits only when attached, in show scope, and the show and episode pair is no longer
        // reported as downloaded; the loader is hidden in every case.
        boolean shouldExit = getActivity() != null
                && getShowId() != null
                && !downloadListManager.isItemDownloaded(getShowId(), getEpisodeId());

        hideLoader();
        if (shouldExit) {
            getActivity().onBackPressed();
        }
    }

    private void updateEmptyState() {
        // Offline hides the browse button and shows the offline message; any other state shows the
        // button and the online message.
        if (connectionManager.getConnectivity() == NetworkStatusStore.ConnectivityState.DISCONNECTED) {
            ViewUtils.setVisibilityIfNotNull(browseBtn, View.GONE);
            emptyMsg.setText(getResources().getString(R.string.my_downloads_empty_state_offline));

        } else {
            ViewUtils.setVisibilityIfNotNull(browseBtn, View.VISIBLE);
            emptyMsg.setText(getResources().getString(R.string.my_downloads_empty_state_online));
        }
        if (noContentLayout != null) {
            // Removes any click listener from the empty layout.
            noContentLayout.setOnClickListener(null);
        }
    }

    private void onConnectionChanged(NetworkStatusStore.ConnectivityState state) throws Exception {
        // The emitted state is ignored; updateEmptyState reads the current connectivity itself.
        updateEmptyState();
    }

    private static void logStatusError(Throwable throwable) throws Exception {
        LogManager.getDefaultLogger().error(TAG, throwable);
    }

    private boolean onOptionsMenuItemClick(MenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i == R.id.action_cancel_all) {
            showCancelAllDialog();
        } else if (i == R.id.action_download_settings) {
            downloadListManager.openPreferences();
        }
        return false;
    }

    private void showOptionsMenu(View view) {
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.inflate(R.menu.menu_my_downloads_actions);

        if (getShowId() != null) {
            // In show scope the cancel-all item is retitled for episodes.
            ViewUtils.setMenuTitle(menu.getMenu().findItem(R.id.action_cancel_all), R.string.download_menu_action_cancel_episodes);
        }
        // Cancel-all is hidden whenever canPlayAll is false; the findItem check allows for a menu
        // that lacks the item.
        if (!downloadListManager.canPlayAll() && menu.getMenu().findItem(R.id.action_cancel_all) != null) {
            menu.getMenu().findItem(R.id.action_cancel_all).setVisible(false);
        }
        menu.setOnMenuItemClickListener(this::onOptionsMenuItemClick);
        menu.show();
    }

    private void showCancelAllDialog() {
        // The confirmation is posted on the event bus, and its answer returns through
        // onCancelAllConfirmed. The last argument names what is cancelled: the episodes suffix in
        // show scope, otherwise the downloads label in lower case.
        RxEventBus.getInstance().postShowMessageDialog(DownloadDialogFactory.create(
                        this::onCancelAllConfirmed, getResources(), false,
                        getShowId() != null
                                ? getString(R.string.txt_episodes_suffix)
                                : getString(R.string.downloads).toLowerCase()));
    }

    private void onCancelAllConfirmed(ButtonAction buttonAction) {
        // Only POSITIVE cancels; any other action leaves the downloads alone.
        if (buttonAction == ButtonAction.POSITIVE) {

            cancelDownloads();
        }
    }

    // Cancels the current show's downloads when opened for a show, otherwise all downloads
    private void cancelDownloads() {
        // In show scope with no first download item, an already-complete Completable is used, so
        // nothing is cancelled.
        Completable completable =
                (getShowId() != null)
                ? ((downloadListManager.getFirstDownloadItem() != null)
                    ? downloadListManager.getPlayItemSingle()
                    : Completable.complete())
                : downloadListManager.getDownloadsSingle();

        // Errors are logged through ErrorConsumerFactory, and the subscription joins disposables
        // so it ends along with them.
        disposables.add(
                completable
                        .subscribeWith(ErrorConsumerFactory.create(MyDownloadsFragment::logCancelError)));
    }

    private static void logCancelError(Throwable throwable) {
        LogManager.getDefaultLogger().error("Error cancelling downloads", throwable);
    }

    //endregion

    @Override
    public AppBarLayout getAppBarLayout() {
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        return fragmentToolbar;
    }

    private String getEpisodeId() {
        // The episode id is the route extras' first extra as a string; it is null when there are
        // no extras or no first extra.
        PlaybackRequestFactory playbackRequestFactory = viewModel.pageRoute.getExtras();
        if (playbackRequestFactory != null && playbackRequestFactory.getFirstExtra() != null) {
            return playbackRequestFactory.getFirstExtra().toString();
        }
        return null;
    }

    private String getShowId() {
        // The show id is the route extras' item as a string; every show-scope decision in this
        // class is a null test on this value.
        PlaybackRequestFactory playbackRequestFactory = viewModel.pageRoute.getExtras();
        if (playbackRequestFactory != null && playbackRequestFactory.getItem() != null) {
            return playbackRequestFactory.getItem().toString();
        }
        return null;
    }
}
