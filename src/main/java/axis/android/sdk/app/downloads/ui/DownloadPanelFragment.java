/*
 * Shows a panel summarising download options (a heading, a sub-heading, a progress bar and a state
 * icon) driven by a DownloadPanelViewModel. The view model is built in onCreate from the injected
 * factory, which must be set before then. The connectivity stream subscribed there hides the panel
 * when offline and otherwise reapplies the selected flag. After inflation the views are bound,
 * onViewCreated paints the current options, and the panel repaints on each content update while
 * the view model allows updates. A click may hide the panel and always notifies the view model.
 */
package axis.android.sdk.app.downloads.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import axis.android.sdk.client.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.todtv.tod.R;

import viewmodel.DownloadPanelViewModel;

import app.download.model.DownloadOptions;

import app.model4.CachedContent;

import app.network.NetworkStatusStore;

import java.util.Objects;

public class DownloadPanelFragment extends BaseFragment {

    @BindView(R.id.txt_download_panel_heading)
    TextView txtHeading;

    @BindView(R.id.txt_download_panel_sub_heading)
    TextView txtSubHeading;

    @BindView(R.id.pb_download_panel_item_progress)
    ProgressBar pbItemProgress;

    @BindView(R.id.img_download_panel_current_state)
    ImageView imgCurrentState;

    /**
     * Created in onCreate; every other method assumes it is already set.
     */
    protected DownloadPanelViewModel viewModel;

    /**
     * Assigned by injection before onCreate reads it.
     */
    protected ViewModelProvider.Factory viewModelFactory;
    /**
     * Holds the bindings made in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(DownloadPanelViewModel.class);
        // Connectivity changes can arrive while no view exists, which is why onConnectionChanged
        // checks getView first.
        disposables.add(viewModel.getConnectivityUpdates()
                .subscribe(this::onConnectionChanged,
                        throwable -> handleError(this, throwable)));
    }

    private static void handleError(DownloadPanelFragment downloadPanelFragment, Throwable throwable) throws Exception {
        downloadPanelFragment.logCommonError(throwable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloads_panel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // requireNonNull makes a null view from the base class fail here rather than inside
        // ButterKnife.
        unbinder = ButterKnife.bind(this, Objects.requireNonNull(view));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Options can still be null on first display; the panel then keeps its layout defaults.
        if (viewModel.getDownloadOptions() != null) {
            bindPanelState(viewModel.getDownloadOptions());
        }

        // Each content item acts only as a trigger. Its value is ignored, and the panel is rebuilt
        // from the view model's current options, and only while isUpdateEnabled returns true.
        disposables.add(viewModel.getContentUpdates()
                .filter(this::shouldUpdate)
                .subscribe(
                        this::onPanelDataChanged,
                        throwable -> handleLoadError(this, throwable)
                ));
    }

    @OnClick
    void handleOnClick() {
        // getView can be null once the view is destroyed; the view model is told about the click
        // either way.
        if (viewModel.shouldHideOnClick() && getView() != null) {
            getView().setVisibility(View.GONE);
        }
        viewModel.onPanelClicked();
    }

    private static void handleLoadError(DownloadPanelFragment downloadPanelFragment, Throwable throwable) throws Exception {
        downloadPanelFragment.logCommonError(throwable);
    }

    private boolean shouldUpdate(CachedContent cachedContent) throws Exception {
        return viewModel.isUpdateEnabled();
    }

    private void onPanelDataChanged(CachedContent cachedContent) throws Exception {
        bindPanelState(viewModel.getDownloadOptions());
    }

    private void onConnectionChanged(NetworkStatusStore.ConnectivityState connectivityState) {
        if (getView() != null) {
            // Offline always hides the panel. Any other state restores visibility from the
            // selected flag, so a panel whose options are not selected stays hidden.
            if (connectivityState == NetworkStatusStore.ConnectivityState.DISCONNECTED) {
                getView().setVisibility(View.GONE);
            } else {
                updateVisibility(viewModel.getDownloadOptions());
            }
        }
    }

    /**
     * Visible only when the options are selected; does nothing while there is no view.
     */
    private void updateVisibility(DownloadOptions options) {
        if (getView() != null) {
            getView().setVisibility(options.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    private void bindPanelState(DownloadOptions options) {
        if (getView() != null) {
            updateVisibility(options);
            txtHeading.setText(options.getName());
            // A locked option hides the sub-heading, but its text is still set.
            txtSubHeading.setVisibility(options.isLocked() ? View.GONE : View.VISIBLE);
            txtSubHeading.setText(options.getDescription());
            // Animated progress needs API 24 (N); older devices jump straight to the count.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                pbItemProgress.setProgress(options.getCount(), true);
            } else {
                pbItemProgress.setProgress(options.getCount());
            }
            // An enabled option shows the error icon; any other shows the arrow.
            imgCurrentState.setBackgroundResource(options.isEnabled() ? R.drawable.ic_download_error_transparent : R.drawable.ic_arrow_right);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views so the fragment stops holding them once its view is gone.
        unbinder.unbind();
    }
}
