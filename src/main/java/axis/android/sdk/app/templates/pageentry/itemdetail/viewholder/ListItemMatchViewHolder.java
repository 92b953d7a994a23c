/*
 * Renders one match row of an item detail list. setMatch loads the image, title and details text
 * from the DownloadItemViewModel's DetailedTileModel and installs the click handler. bindData must
 * follow it, because it reads both fields and subscribes to the tile's action relay. For non-sport
 * items with downloads allowed, bindData also binds the download widget and its update stream.
 * Watched actions refresh the progress bar through updateWatchProgress, and download events
 * refresh the widget's button state.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.bridge.ViewClickInstrumentation;
import app.callbacks.UnaryAction;
import app.detail2.DownloadItemViewModel;
import app.download.model.DownloadItem;
import app.resource.ExtraDetailsBinder;
import app.tile.DetailedTileModel;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import animations.ProgressAnimations;

public class ListItemMatchViewHolder extends BaseViewHolder {

    protected DetailedTileModel episode;
    protected DownloadItemViewModel entry;

    @BindView(R.id.img_container)
    protected ImageContainer imageContainer;
    @BindView(R.id.txt_match_title)
    protected TextView txtMatchTitle;
    @BindView(R.id.txt_match_details)
    protected TextView txtMatchDetails;
    @BindView(R.id.gradient_view)
    protected View gradientView;
    @BindView(R.id.pb_watch_progress)
    protected ProgressBar pbWatchProgress;
    @BindView(R.id.download_layout_component)
    protected DownloadCtaWidget downloadCta;

    public ListItemMatchViewHolder(View itemView,
                                   Fragment fragment) {
        // Passes position 0 and a null entry to the base class, because the row's data arrives
        // later through setMatch.
        super(itemView, fragment, 0, null);
        bindViews();
    }

    public void setMatch(DownloadItemViewModel entry, UnaryAction<DetailedTileModel> callback) {
        this.entry = entry;
        this.episode = entry.getItemArgs();
        imageContainer.loadImage(episode.getMetadata(), episode.getImageType(), episode.getPosition());
        txtMatchTitle.setText(episode.getImageUrl());
        // The footer is used only when the tile is enabled and the footer is not empty. Because of
        // the &&, getFooter is read only for enabled tiles, and it must be non-null there.
        // Otherwise ExtraDetailsBinder fills the details from a row element wrapping the tile's
        // account.
        if (episode.isEnabled() && !episode.getFooter().isEmpty()) {
            txtMatchDetails.setText(episode.getFooter());
        } else {
            ExtraDetailsBinder.INSTANCE.bindRound(txtMatchDetails, new ListItemRowElement(episode.getAccount()));
        }
        // Each call replaces the listener, and the click reports whichever tile the episode field
        // holds at that moment.
        itemView.setOnClickListener(v -> onItemClick(callback, v));
        updateWatchProgress();
    }

    private void onItemClick(UnaryAction<DetailedTileModel> callback, View view) {
        ViewClickInstrumentation.trackClick(view);

        callback.call(episode);
    }

    protected void bindViews() {
        ButterKnife.bind(this, itemView);
        // The layout must contain img_container, because the binding looks it up as optional and
        // this dereference would throw on null.
        imageContainer.getImageView().setVisibility(View.VISIBLE);
        txtMatchTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void bindData() {
        // Sport items skip the download widget, and it is hidden for them.
        boolean isSport = ListUtils.getCustomProperties(episode.getAccount().getCustomFields())
                .getBooleanPropertyValue(PropertyKey.IS_SPORT);

        disposables.add(episode.getActionRelay()
                .subscribe(action -> onWatchedAction(action)));

        if (entry.isDownloadAllowed() && !isSport) {
            entry.loadCurrentItem();
            downloadCta.bindContent(
                    entry.getContentActions(),
                    entry,
                    episode.getImageUrl(),
                    episode.getTitle(),
                    episode.getAccount());
            // Download update events only refresh the button state, and stream errors are passed
            // to the inherited onError.
            disposables.add(entry.observeItemUpdates()
                    .subscribe(
                            event -> onDownloadEvent(event),
                            e -> handleError(this, e)));
        } else {
            downloadCta.setVisibility(View.GONE);
        }
    }

    private void onWatchedAction(ProfileModel.Action action) {
        // Only WATCHED actions for which refreshWatchedStatus returns true redraw the progress
        // bar.
        if (action != ProfileModel.Action.WATCHED || !entry.refreshWatchedStatus()) {
            return;
        }

        updateWatchProgress();
    }

    public void updateWatchProgress() {
        // The max is set from getRatingValue each time. The animation only starts when the bar's
        // value differs from the pair's second value: with the bar at 30 and a new value of 70,
        // the bar is set to 70 and animated from 0 to 70.
        pbWatchProgress.setMax(episode.getRatingValue());
        if (episode.getProgress() != null) {
            pbWatchProgress.setVisibility(View.VISIBLE);
            if (pbWatchProgress.getProgress() != episode.getProgress().second) {
                pbWatchProgress.setProgress(episode.getProgress().second);
                pbWatchProgress.startAnimation(ProgressAnimations.createProgressAnimation(pbWatchProgress,
                        0,
                        episode.getProgress().second));
            }
        } else {
            // With no progress pair, the bar is hidden.
            pbWatchProgress.setVisibility(View.GONE);
        }
    }

    private void onDownloadEvent(DownloadItem event) throws Exception {
        downloadCta.updateButtonState();
    }

    private static void handleError(final ListItemMatchViewHolder self, Throwable throwable) throws Exception {
        // Static bridge that lets the error lambda reach the instance's inherited onError.
        self.onError(throwable);
    }
}
