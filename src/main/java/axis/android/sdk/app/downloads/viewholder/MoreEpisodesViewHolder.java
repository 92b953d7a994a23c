/*
 * Holds a row with a single more-episodes button that is shown only while the device is not
 * offline. The constructor subscribes to connectivity changes, and bindActions sets the first
 * visibility and points the button at the page named by slug.
 */
package axis.android.sdk.app.downloads.viewholder;

import android.view.View;
import android.widget.Button;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import io.reactivex.internal.disposables.DisposableContainer;

import app.network.NetworkStatusStore;

import app.analytics.bridge.ViewClickInstrumentation;

public class MoreEpisodesViewHolder extends BaseDownloadViewHolder {
    private final ContentActions contentActions;
    @BindView(R.id.btn_more_episodes)
    Button moreEpisodesButton;

    public MoreEpisodesViewHolder(View itemView, DisposableContainer disposables, ContentActions contentActions) {
        super(itemView);
        this.contentActions = contentActions;

        ButterKnife.bind(this, itemView);
        // Each emission only triggers a recheck; the current connectivity is read again from the
        // model rather than taken from the event.
        disposables.add(contentActions.getConnectivityModel()
                .getStateStream()
                .subscribe(this::onConnectivityChanged));
    }

    private static void openPage(PageActions pageActions, String slug, View view) {
        ViewClickInstrumentation.trackClick(view);
        pageActions.changePage(slug, false);
    }

    private void onConnectivityChanged(NetworkStatusStore.ConnectivityState state) throws Exception {
        updateButtonVisibility();
    }

    private void updateButtonVisibility() {
        // Every state other than DISCONNECTED counts as online.
        moreEpisodesButton.setVisibility(contentActions.getConnectivityModel().getConnectivity() != NetworkStatusStore.ConnectivityState.DISCONNECTED ? View.VISIBLE : View.GONE);
    }

    public void bindActions(PageActions pageActions, String slug) {

        updateButtonVisibility();

        // Replaces any earlier listener, so a recycled row opens only the slug bound last.
        moreEpisodesButton.setOnClickListener(view -> openPage(pageActions, slug, view));
    }

}
