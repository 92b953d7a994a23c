/*
 * Playable episode row that extends ListItemEpisodeViewHolder with a play button and a minutes
 * label. bindViews binds and reveals these extra views. setEpisode stores the entry and fills the
 * title, description and duration. Depending on isFeatured, it then makes either the play button
 * or the image the trigger that passes the episode to the supplied action, and finally updates
 * watch progress.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.analytics.bridge.ViewClickInstrumentation;
import app.callbacks.UnaryAction;
import app.detail2.DownloadItemViewModel;
import app.tile.DetailedTileModel;
import app.ui2.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import java.text.MessageFormat;

/**
 * D2 item VH (playable)
 */

public class D2ItemViewHolder extends ListItemEpisodeViewHolder {
    @BindView(R.id.ib_episode_play) ImageButton btnEpisodePlay;
    @BindView(R.id.txt_duration_left) TextView txtDurationLeft;

    public D2ItemViewHolder(View itemView, Fragment owner) {
        super(itemView, owner);
    }

    @Override
    protected void bindViews() {
        ButterKnife.bind(this, itemView);
        txtEpisodeTitle.setVisibility(View.VISIBLE);
        btnEpisodePlay.setVisibility(View.VISIBLE);
        txtDurationLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEpisode(DownloadItemViewModel entry, UnaryAction<DetailedTileModel> action) {
        this.entry = entry;
        this.episode = entry.getItemArgs();

        // The title joins the badge text and the getImageUrl value using the "{0}. {1}" pattern.
        txtEpisodeTitle.setText(MessageFormat.format("{0}. {1}", episode.getBadgeText(),
                episode.getImageUrl()));
        txtEpisodeDescription.setText(episode.getDescription());
        txtEpisodeDescription.setOnClickListener(this::onDescriptionClick);
        // Integer division by 60, with null treated as 0: 150 gives 2 and 59 gives 0.
        int durationInMinutes = episode.getRatingValue() != null ? episode.getRatingValue()/60 : 0;
        txtDurationLeft.setText(ViewUtils.formatCountWithQuantity(itemView.getContext(),
                durationInMinutes, R.plurals.txt_duration_minutes));

        // Non-featured rows keep the play button and show a gradient when the description exceeds
        // getMaxItems lines. Featured rows hide the button, make the image clickable and load the
        // image.
        if (!episode.isFeatured()) {
            ViewUtils.notifyIfLineCountExceeds(txtEpisodeDescription, episode.getMaxItems(), this::showGradient);
            btnEpisodePlay.setOnClickListener(v -> onPlayButtonClick(action, v));
        } else {
            imageContainer = itemView.findViewById(R.id.img_container);
            btnEpisodePlay.setVisibility(View.GONE);
            imageContainer.setOnClickListener(v -> onImageClick(action, v));
            imageContainer.loadImage(episode.getMetadata(), episode.getImageType(), episode.getPosition());
        }
        updateWatchProgress();
    }

    private void onDescriptionClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        showEpisodeDialog(episode.getTitle());
    }

    private void showGradient(Boolean exceeds) {
        // Only ever turns the gradient on, and only when gradientView exists.
        if (exceeds) {
            if (gradientView != null) {
                gradientView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Play taps and image taps both record the click and then pass the current episode to the
     * action.
     */
    private void onPlayButtonClick(UnaryAction action, View view) {
        ViewClickInstrumentation.trackClick(view);
        action.call(episode);
    }

    private void onImageClick(UnaryAction action, View v) {
        ViewClickInstrumentation.trackClick(v);
        action.call(episode);
    }
}
