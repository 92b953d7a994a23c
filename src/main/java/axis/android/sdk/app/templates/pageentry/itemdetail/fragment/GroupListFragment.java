/*
 * Base for fragments that list a group's items under a description header. onCreateView inflates
 * and configures the list only on the first call and reuses rootView afterwards. onViewCreated
 * subscribes to the presenter's data-loaded signal and starts loading; each signal fills the
 * header and lets the subclass install its adapter. A description longer than the presenter's max
 * lines shows a gradient and becomes tappable to expand.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.templates.pageentry.base.fragment.BaseGroupItemFragment;

import app.analytics.bridge.ViewClickInstrumentation;

import app.ui2.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.util.Objects;

public abstract class GroupListFragment extends BaseGroupItemFragment {
    @BindView(R.id.rv_list_item) protected RecyclerView itemListView;
    @BindView(R.id.gradient_view) protected View gradientView;

    public abstract int getRowLayoutId();

    private void onDataLoaded(Boolean dataLoaded) throws Exception {
        populateHeader();
    }

    /**
     * Static, with the fragment passed in, so the error lambda calls logCommonError on the given
     * fragment.
     */
    private static void logLoadError(GroupListFragment model, Throwable throwable) throws Exception {
        model.logCommonError(throwable);
    }

    private void onDescriptionClick(View view) {
        ViewClickInstrumentation.trackClick(view);
        gradientView.setVisibility(View.GONE);
        // Lifts the line limit so the whole description shows after a tap.
        txtGroupDescription.setMaxLines(Integer.MAX_VALUE);
    }

    private void toggleGradient(Boolean showGradient) {
        // Called with the result of notifyIfLineCountExceeds; false leaves the gradient and the
        // click handling as they were.
        if (showGradient && gradientView != null) {
            gradientView.setVisibility(View.VISIBLE);
            txtGroupDescription.setOnClickListener(this::onDescriptionClick);
        }
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected void applyRtlLayout() {
        if (ViewUtils.isRtl(requireContext())) {
            // Skips when the list is already right-to-left, so repeated calls from setupAdapter
            // change nothing.
            if (itemListView.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
                txtGroupDescription.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                itemListView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls return the cached view without rebinding or reconfiguring the list.
        if (rootView == null) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);

            Objects.requireNonNull(rootView);
            unbinder = ButterKnife.bind(this, rootView);

            itemListView.setHasFixedSize(true);
            itemListView.setNestedScrollingEnabled(false);
            itemListView.setLayoutManager(createLayoutManager());
            txtGroupDescription.setVisibility(presenter.isDescriptionEnabled() ? View.VISIBLE : View.GONE);
        }

        return rootView;
    }

    abstract protected void setupAdapter();

    @Override
    public void onDestroy() {
        if (itemListView != null) {
            itemListView.setAdapter(null);
            itemListView.setLayoutManager(null);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        disposables.add(
                presenter.observeDataLoaded()
                        .subscribe(dataLoaded -> onDataLoaded(dataLoaded),
                                throwable -> logLoadError(this, throwable)));

        presenter.loadData();
    }

    protected void populateHeader() {
        // Set description of group
        txtGroupDescription.setText(presenter.getDescription());
        txtGroupDescription.setVisibility(presenter.isDescriptionEnabled() && presenter.getDescription() != null &&
                !presenter.getDescription()
                        .isEmpty() ? View.VISIBLE : View.GONE);
        // Measures the text against the presenter's max lines and passes true to toggleGradient
        // when it needs more lines.
        ViewUtils.notifyIfLineCountExceeds(txtGroupDescription, presenter.getDescriptionMaxLines(), this::toggleGradient);
        setupAdapter();
        // Marks the header as filled only after the adapter is installed.
        presenter.setHeaderPopulated(true);
    }
}
