/*
 * Assigns DhHeroViewHolder's view fields from a root view and sends clicks on the bookmark,
 * trailer and watch views to its onButtonClick; unbind undoes both. Every lookup is required, so a
 * layout that lacks an id or holds a view of another type fails during construction rather than at
 * first use. The three clickable views are kept only so unbind can detach their listeners. unbind
 * works once, and a second call throws.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DhHeroViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the bindings as already cleared.
     */
    private DhHeroViewHolder target;
    /**
     * Kept so unbind can remove this view's click listener.
     */
    private View bookmarkView;
    private View trailerView;
    private View watchView;

    public DhHeroViewHolder_ViewBinding(DhHeroViewHolder target, View view) {
        this.target = target;
        target.txtTitle = Utils.findRequiredViewAsType(view, R.id.txt_item_detail_header_title, "field 'txtTitle'", TextView.class);
        target.txtEpisodeTitle = Utils.findRequiredViewAsType(view, R.id.txt_dh_episode_title, "field 'txtEpisodeTitle'", TextView.class);
        target.txtDescription = Utils.findRequiredViewAsType(view, R.id.txt_dh_description, "field 'txtDescription'", TextView.class);
        target.secondaryActionsLayout = Utils.findRequiredView(view, R.id.dh_secondary_actions, "field 'secondaryActionsLayout'");
        // One lookup serves both the field and the click listener, so the error message names
        // both; castView then checks the type.
        View view2 = Utils.findRequiredView(view, R.id.btn_bookmark, "field 'btnBookmark' and method 'onButtonClick'");
        target.btnBookmark = Utils.castView(view2, R.id.btn_bookmark, "field 'btnBookmark'", TextView.class);
        this.bookmarkView = view2;
        // DebouncingOnClickListener suppresses rapid repeat clicks before they reach
        // onButtonClick.
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onButtonClick(view);
            }
        });
        View trailer = Utils.findRequiredView(view, R.id.btn_trailer, "field 'btnTrailer' and method 'onButtonClick'");
        target.btnTrailer = Utils.castView(trailer, R.id.btn_trailer, "field 'btnTrailer'", TextView.class);
        this.trailerView = trailer;
        trailer.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onButtonClick(view);
            }
        });
        // The watch field is typed as ConstraintLayout, so the whole container is the click
        // target, not the label inside it.
        View watch = Utils.findRequiredView(view, R.id.cl_item_detail_watch, "field 'conLayoutWatch' and method 'onButtonClick'");
        target.conLayoutWatch = Utils.castView(watch, R.id.cl_item_detail_watch, "field 'conLayoutWatch'", ConstraintLayout.class);
        this.watchView = watch;
        watch.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View view) {
                target.onButtonClick(view);
            }
        });
        // The remaining views are assigned to fields only and have no listeners.
        target.txtInWatchButton = Utils.findRequiredViewAsType(view, R.id.txt_item_detail_watch, "field 'txtInWatchButton'", TextView.class);
        target.txtDuration = Utils.findRequiredViewAsType(view, R.id.txt_duration, "field 'txtDuration'", TextView.class);
        target.txtNumOfSeasons = Utils.findRequiredViewAsType(view, R.id.txt_num_of_seasons, "field 'txtNumOfSeasons'", TextView.class);
        target.imgBrandedTitle = Utils.findRequiredViewAsType(view, R.id.img_branded_title, "field 'imgBrandedTitle'", ImageContainer.class);
        target.tbrProgress = Utils.findRequiredView(view, R.id.tbr_progress, "field 'tbrProgress'");
        target.descriptionGradient = Utils.findRequiredView(view, R.id.gradient_view, "field 'descriptionGradient'");
        target.pbItemProgress = Utils.findRequiredViewAsType(view, R.id.pb_item_progress, "field 'pbItemProgress'", ProgressBar.class);
        target.pbInWatchButton = Utils.findRequiredViewAsType(view, R.id.pb_in_watch_button, "field 'pbInWatchButton'", ProgressBar.class);
        target.txtDurationLeft = Utils.findRequiredViewAsType(view, R.id.txt_item_detail_duration_left, "field 'txtDurationLeft'", TextView.class);
        target.txtBadge = Utils.findRequiredViewAsType(view, R.id.txt_badge, "field 'txtBadge'", TextView.class);
        target.downloadCta = Utils.findRequiredViewAsType(view, R.id.download_layout_component, "field 'downloadCta'", DownloadCtaWidget.class);
    }


    @Override
    public void unbind() {
        DhHeroViewHolder target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.txtTitle = null;
            target.txtEpisodeTitle = null;
            target.txtDescription = null;
            target.secondaryActionsLayout = null;
            target.btnBookmark = null;
            target.btnTrailer = null;
            target.conLayoutWatch = null;
            target.txtInWatchButton = null;
            target.txtDuration = null;
            target.txtNumOfSeasons = null;
            target.imgBrandedTitle = null;
            target.tbrProgress = null;
            target.descriptionGradient = null;
            target.pbItemProgress = null;
            target.pbInWatchButton = null;
            target.txtDurationLeft = null;
            target.txtBadge = null;
            target.downloadCta = null;
            // The anonymous listeners hold the view holder; clearing them releases that reference
            // from the views.
            this.bookmarkView.setOnClickListener(null);
            this.bookmarkView = null;
            this.trailerView.setOnClickListener(null);
            this.trailerView = null;
            this.watchView.setOnClickListener(null);
            this.watchView = null;
        }
    }
}
