/*
 * Download settings screen. initViews binds the views, then sets the network switch, the
 * visibility of the delete-downloads row, the toolbar title, the network and quality labels and
 * the storage bar from settingsStore, and refreshes the storage bar on each emission of
 * observeSettings. Deleting downloads goes through a confirmation dialog posted on RxEventBus,
 * then settingsStore.getSession(); success or failure is shown as a snackbar 50 ms later on the
 * main thread, with a retry action on failure. The quality row opens a quality dialog whose choice
 * is saved and relabelled, and the options menu depends on connectivity.
 */
package axis.android.sdk.app.templates.page.account.ui;

import app.download.DownloadQuality;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;

import app.account2.ProfileSettingsStore;
import app.analytics.bridge.ViewClickInstrumentation;
import app.downloads.DownloadDialogFactory;
import app.model4.CachedContent;
import app.network.NetworkStatusStore;
import app.ui2.ViewUtils;
import app.util.AppUtils;

import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;

import browse.BaseBrowseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.todtv.tod.R;

import java.util.Objects;

public class DownloadSettingsFragment extends BaseBrowseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_settings;
    }

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;

    @BindView(R.id.txt_delete_downloads)
    AppCompatTextView txtDeleteDownloads;

    @BindView(R.id.delete_downloads)
    ConstraintLayout deleteLayout;

    @BindView(R.id.indicator)
    ProgressBar progressIndicator;
    /**
     * settingsStore and connectionState are not view bindings and must be set before initViews and
     * onCreateOptionsMenu use them.
     */
    ProfileSettingsStore settingsStore;
    @BindView(R.id.network_type)
    AppCompatTextView networkType;
    @BindView(R.id.video_type)
    AppCompatTextView txtVideoType;
    @BindView(R.id.network_toggle)
    SwitchCompat switchNetworkPref;
    NetworkStatusStore connectionState;

    @BindView(R.id.delete_progress_bar)
    ProgressBar deleteProgressBar;

    @BindView(R.id.tv_toolbar_title)
    AppCompatTextView titleToolbar;

    @BindView(R.id.video_preference)
    ConstraintLayout layoutVideoPref;

    @Override
    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    @Override
    protected Toolbar getToolbar() {
        return fragmentToolbar;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Any state other than DISCONNECTED uses the base menu; when disconnected, setupMenu
        // builds it from the current page route instead.
        if (connectionState.getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            setupMenu(menu, viewModel.pageRoute);
        }
    }

    /**
     * Any quality other than HIGH or STANDARD yields null, which updateVideoType passes to
     * setText, leaving the label empty.
     */
    private String getQualityLabel() {
        switch (settingsStore.getQualityPref()) {
            case HIGH:
                return getString(R.string.txt_quality_high);
            case STANDARD:
                return getString(R.string.txt_default_quality);
            default:
                return null;
        }
    }

    private void onDeleteConfirmed(ButtonAction buttonAction) {
        // Only the positive button starts deletion; any other action does nothing here.
        if (buttonAction == ButtonAction.POSITIVE) {
            deleteProgressBar.setVisibility(View.VISIBLE);
            startDeleteDownloads();
        }
    }

    /**
     * The emitted content is ignored; each emission just recomputes the storage bar.
     */
    private void onDeleteStatus(CachedContent status) throws Exception {
        updateDownloadProgress();
    }

    private static void onDeleteStatusError(DownloadSettingsFragment tvDownloadSettingsFragment, Throwable throwable) throws Exception {
        tvDownloadSettingsFragment.logCommonError(throwable);
    }

    /**
     * Snackbar retry action: records the click for analytics, then restarts deletion without
     * showing the delete progress bar again.
     */
    private void retryDelete(View view) {
        ViewClickInstrumentation.trackClick(view);
        startDeleteDownloads();
    }

    private void showDeleteFailedSnackbar() {
        deleteProgressBar.setVisibility(View.GONE);
        // This runs from a delayed handler, so the view may already be gone; the snackbar is
        // skipped when getView() is null.
        if (getView() != null) {
            Snackbar.make(
                    getView(),
                    R.string.snackbar_msg_delete_fail,
                    Snackbar.LENGTH_LONG
            ).setAction(R.string.snackbar_msg_delete_action, this::retryDelete)
                    .show();
        }
    }

    private void showDeleteSuccess() {
        deleteProgressBar.setVisibility(View.GONE);
        if (getView() != null) {
            Snackbar.make(
                    getView(),
                    R.string.snackbar_msg_delete_success,
                    Snackbar.LENGTH_LONG
            ).show();
        }
        // The delete row is hidden after success whether or not a snackbar was shown.
        deleteLayout.setVisibility(View.GONE);
    }

    private void onDeleteError(Throwable throwable) {
        // The throwable is not used; posting to the main looper after 50 ms puts the snackbar on
        // the main thread whichever thread reports the error.
        new Handler(Looper.getMainLooper()).postDelayed(this::showDeleteFailedSnackbar, 50);
    }

    @OnClick(R.id.txt_delete_downloads)
    public void onDeleteDownloads() {
        // Deletion starts only when the dialog calls back onDeleteConfirmed with POSITIVE.
        RxEventBus
                .getInstance()
                .postShowMessageDialog(
                        DownloadDialogFactory.create(
                                this::onDeleteConfirmed,
                                getResources(),
                                true,
                                getString(R.string.downloads).toLowerCase()
                        )
                );
    }

    @OnCheckedChanged(R.id.network_toggle)
    public void onNetworkToggleChange(boolean flagEnabled) {
        // The switch state is stored through setFlagEnabled, and the label is then refreshed from
        // isLoggedIn, the same value initViews puts on the switch.
        settingsStore.setFlagEnabled(flagEnabled);
        updateNetworkTypeText();
    }

    private void updateNetworkTypeText() {
        // The label follows settingsStore.isLoggedIn(), the same value initViews uses to set the
        // switch.
        networkType.setText(getString(settingsStore.isLoggedIn() ? R.string.txt_default_network : R.string.txt_network_data));
    }

    @OnClick(R.id.video_preference)
    public void onVideoLayoutClick() {
        RxEventBus
                .getInstance()
                .postShowDownloadQualityDialog(
                        new Pair<>(this::onQualitySelected, settingsStore.getQualityPref())
                );
    }

    private void onQualitySelected(Pair<ButtonAction, DownloadQuality> qualityChoice) {
        // Only the DownloadQuality half of the pair is stored; the ButtonAction is ignored, so any
        // button that reports a choice saves it.
        settingsStore.setQualityPref(qualityChoice.second);
        updateVideoType();
    }

    private void updateVideoType() {
        txtVideoType.setText(getQualityLabel());
    }

    @Override
    protected void initViews() {
        Objects.requireNonNull(rootView);
        unbinder = ButterKnife.bind(this, rootView);
        // Binding happens first, so if this changes the switch state it fires
        // onNetworkToggleChange, which stores the same value through setFlagEnabled.
        switchNetworkPref.setChecked(settingsStore.isLoggedIn());
        deleteLayout.setVisibility(settingsStore.hasPendingItems() ? View.VISIBLE : View.GONE);
        showToolbarTitle();
        updateNetworkTypeText();
        updateVideoType();
        updateDownloadProgress();
        // Each settings emission calls onDeleteStatus; an error ending the stream is only logged.
        disposables.add(settingsStore.observeSettings().subscribe(cachedContentItem -> onDeleteStatus(cachedContentItem),
                throwable -> onDeleteStatusError(this, throwable)));

    }

    private void updateDownloadProgress() {
        // Storage figures are cast to int megabytes; for example 64000 total and 12000 used fills
        // the bar to about 19 percent.
        if (progressIndicator != null) {
            progressIndicator.setMax((int) AppUtils.totalStorageMb());
            progressIndicator.setProgress((int) AppUtils.usedStorageMb());
        }
    }


    private void startDeleteDownloads() {
        // getSession() completes into onDeleteComplete or fails into onDeleteError, and each posts
        // its snackbar 50 ms later on the main looper.
        disposables.add(
                settingsStore
                        .getSession()
                        .subscribe(this::onDeleteComplete, this::onDeleteError)
        );
    }

    private void onDeleteComplete() {
        new Handler(Looper.getMainLooper()).postDelayed(this::showDeleteSuccess, 50);
    }

    private void showToolbarTitle() {
        ViewUtils.setVisibilityIfNotNull(titleToolbar, View.VISIBLE);
    }
}
