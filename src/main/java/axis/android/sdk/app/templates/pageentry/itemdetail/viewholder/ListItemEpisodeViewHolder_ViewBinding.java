/*
 * Binds ListItemEpisodeViewHolder's view fields from its item view for ButterKnife.bind, and
 * clears them again on unbind. The image and number views are optional lookups and may stay null,
 * while the rest are required lookups that fail when the view is absent. The description view is
 * also kept in a field of its own, so its click listener can be removed on unbind.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ListItemEpisodeViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound. unbind clears it first, so a second unbind throws.
     */
    private ListItemEpisodeViewHolder target;

    private View descriptionView;

    public ListItemEpisodeViewHolder_ViewBinding(final ListItemEpisodeViewHolder target, View source) {
        this.target = target;

        target.imageContainer = Utils.findOptionalViewAsType(source, R.id.img_container,
                "field 'imageContainer'", ImageContainer.class);
        target.txtEpisodeNumber = Utils.findOptionalViewAsType(source, R.id.txt_episode_number,
                "field 'txtEpisodeNumber'", TextView.class);
        target.txtEpisodeTitle = Utils.findRequiredViewAsType(source, R.id.txt_episode_title,
                "field 'txtEpisodeTitle'", TextView.class);
        // One lookup serves both the field and the click binding, and castView then checks that
        // the view is a TextView.
        descriptionView = Utils.findRequiredView(source, R.id.txt_episode_description,
                "field 'txtEpisodeDescription' and method 'onDescriptionClick'");
        target.txtEpisodeDescription = Utils.castView(descriptionView, R.id.txt_episode_description,
                "field 'txtEpisodeDescription'", TextView.class);

        // The debouncing wrapper routes taps to onDescriptionClick until the holder sets its own
        // listener on the same view.
        descriptionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDescriptionClick();
            }
        });
        target.gradientView = Utils.findRequiredView(source, R.id.gradient_view,
                "field 'gradientView'");
        target.pbWatchProgress = Utils.findRequiredViewAsType(source, R.id.pb_watch_progress,
                "field 'pbWatchProgress'", ProgressBar.class);
        target.downloadCta = Utils.findRequiredViewAsType(source, R.id.download_layout_component,
                "field 'downloadCta'", DownloadCtaWidget.class);

    }

    @Override
    public void unbind() {
        ListItemEpisodeViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageContainer = null;
        target.txtEpisodeNumber = null;
        target.txtEpisodeTitle = null;
        target.txtEpisodeDescription = null;
        target.gradientView = null;
        target.pbWatchProgress = null;
        target.downloadCta = null;

        // Clears whatever listener the description has at this point, including one the holder
        // installed itself.
        descriptionView.setOnClickListener(null);
        descriptionView = null;
    }


}
