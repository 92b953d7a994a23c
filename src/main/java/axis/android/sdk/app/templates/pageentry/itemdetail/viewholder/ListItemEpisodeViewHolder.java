/*
 * Renders one episode row of an item detail list and keeps it current. setEpisode fills the image,
 * texts and click handler from the DownloadItemViewModel's DetailedTileModel. It must run before
 * bindData, which reads both fields and subscribes to the tile's action relay. When downloads
 * apply, bindData also subscribes to item updates, and each subscription goes into the inherited
 * disposables. Watched actions feed into updateWatchProgress and download events refresh the
 * download widget, while description taps open an episode info dialog.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.analytics.bridge.ViewClickInstrumentation;
import app.callbacks.UnaryAction;
import app.detail2.DownloadItemViewModel;
import app.dialogs.DialogFactory;
import app.download.model.DownloadItem;
import app.tile.DetailedTileModel;
import app.ui2.ViewUtils;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import animations.ProgressAnimations;

public class ListItemEpisodeViewHolder extends BaseViewHolder {

    protected DetailedTileModel episode;
    protected DownloadItemViewModel entry;

    @BindView(R.id.img_container)
    protected ImageContainer imageContainer;
    @BindView(R.id.txt_episode_number)
    protected TextView txtEpisodeNumber;
    @BindView(R.id.txt_episode_title)
    protected TextView txtEpisodeTitle;
    @BindView(R.id.txt_episode_description)
    protected TextView txtEpisodeDescription;
    @BindView(R.id.gradient_view)
    protected View gradientView;
    @BindView(R.id.pb_watch_progress)
    protected ProgressBar pbWatchProgress;
    @BindView(R.id.download_layout_component)
    protected DownloadCtaWidget downloadCta;

    /**
     * Passes position 0 and a null entry to the base class, because the data arrives later through
     * setEpisode. bindViews runs during construction, so the views are bound before any setter is
     * called.
     */
    public ListItemEpisodeViewHolder(View itemView, Fragment fragment) {
        super(itemView, fragment, 0, null);
        bindViews();
    }

    public void setEpisode(DownloadItemViewModel entry,
                           final UnaryAction<DetailedTileModel> callback) {
        this.entry = entry;
        // getItemArgs must return a tile, since every later line in this method and in bindData
        // dereferences episode.
        this.episode = entry.getItemArgs();
        imageContainer.loadImage(episode.getMetadata(), episode.getImageType(), episode.getPosition());
        txtEpisodeNumber.setText(episode.getBadgeText());
        txtEpisodeTitle.setText(episode.getImageUrl());
        txtEpisodeDescription.setText(episode.getFooter());
        // The description text is set either way, but the view stays GONE unless the tile is
        // enabled.
        txtEpisodeDescription.setVisibility(episode.isEnabled() ? View.VISIBLE : View.GONE);
        // The callback gets a Boolean, and onDescriptionLaidOut acts only on true.
        ViewUtils.notifyIfEllipsized(txtEpisodeDescription, this::onDescriptionLaidOut);
        // Each call replaces the previous listener, and the lambda reads the episode field at
        // click time, so a reused holder reports only its current episode.
        itemView.setOnClickListener(v -> onItemClick(callback, v));
        updateWatchProgress();
    }

    protected void bindViews() {
        ButterKnife.bind(this, itemView);
        // The layout must contain img_container, because the binding looks it up as optional and
        // leaves the field null otherwise, which would throw here.
        imageContainer.getImageView().setVisibility(View.VISIBLE);
        txtEpisodeTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void bindData() {
        // Sport items never get the download widget bound, whatever isDownloadAllowed returns.
        boolean isSport = ListUtils.getCustomProperties(episode.getAccount().getCustomFields())
                .getBooleanPropertyValue(PropertyKey.IS_SPORT);

        // Every action is delivered, but only WATCHED actions for which refreshWatchedStatus
        // returns true reach updateWatchProgress.
        disposables.add(episode.getActionRelay()
                .subscribe(action -> onWatchedAction(action)));

        if (entry.isDownloadAllowed() && !isSport) {
            // The current item is loaded before the widget is bound and before update events are
            // observed.
            entry.loadCurrentItem();
            downloadCta.bindContent(
                    entry.getContentActions(),
                    entry,
                    episode.getImageUrl(),
                    episode.getTitle(),
                    episode.getAccount());
            // Each update event only re-reads the widget's button state, and stream errors go to
            // the inherited onError through handleError.
            disposables.add(entry.observeItemUpdates()
                    .subscribe(
                            event -> onDownloadEvent(event),
                            e -> handleError(this, e)));
        } else {
            downloadCta.setVisibility(View.GONE);
        }

        // This check runs after the branch above, so it hides the widget even when it was just
        // bound.
        if (entry.isDownloadable()) {
            downloadCta.setVisibility(View.GONE);
        }
    }

    private void onWatchedAction(ProfileModel.Action action) {
        if (action != ProfileModel.Action.WATCHED || !entry.refreshWatchedStatus()) {
            return;
        }

        updateWatchProgress();
    }

    public void updateWatchProgress() {
        // The max comes from getRatingValue and is reset on every call. The animation starts only
        // when the bar's value differs from the pair's second value. For example, with the bar at
        // 40 and a new value of 55, the bar is set to 55 and animated from 0 to 55, while a
        // repeated 40 changes nothing.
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
            // A tile with no progress pair hides the bar entirely.
            pbWatchProgress.setVisibility(View.GONE);
        }
    }

    protected void showEpisodeDialog(String title) {
        // The item view's context must be an AppCompatActivity, or this cast throws
        // ClassCastException.
        FragmentManager fm = ((AppCompatActivity) itemView.getContext()).getSupportFragmentManager();
        DialogFragment episodeInfoDialog = DialogFactory.createEpisodeInfoDialog(title, !isInline());
        episodeInfoDialog.show(fm, "episode_dialog");
    }

    /*
     * Listeners ;and its related methods
     * */

    private void onItemClick(UnaryAction<DetailedTileModel> callback, View view) {
        ViewClickInstrumentation.trackClick(view);

        callback.call(episode);
    }

    private void onDescriptionLaidOut(Boolean isSuccess) {
        if (isSuccess && gradientView != null) {
            gradientView.setVisibility(View.VISIBLE);
            // This replaces the debouncing listener that the binding attached for
            // onDescriptionClick, so from then on taps go through onDescriptionTap and are
            // tracked.
            txtEpisodeDescription.setOnClickListener(this::onDescriptionTap);
        }
    }

    @OnClick(R.id.txt_episode_description)
    protected void onDescriptionClick() {
        // Reached through the binding's debouncing listener until onDescriptionLaidOut swaps that
        // listener out, and it opens the same dialog without tracking the click.
        showEpisodeDialog(episode.getTitle());
    }

    private void onDescriptionTap(View v) {
        ViewClickInstrumentation.trackClick(v);
        showEpisodeDialog(episode.getTitle());
    }

    private void onDownloadEvent(DownloadItem event) throws Exception {
        downloadCta.updateButtonState();
    }

    private static void handleError(final ListItemEpisodeViewHolder self, Throwable throwable) throws Exception {
        self.onError(throwable);
    }
}
