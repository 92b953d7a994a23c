/*
 * Binds the D10ViewHolder's views from its inflated layout and, on unbind, nulls every one of
 * those fields again. Only imgThumbnail is looked up as optional, so a layout without
 * img_thumbnail leaves it null. Each other lookup is required and, as ButterKnife does, throws if
 * its id is missing or the view has the wrong type. All fields are assigned in the constructor, so
 * the target's views are set as soon as the binding is created.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

public class D10ViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder being bound; unbind sets this to null to mark the bindings as cleared.
     */
    private D10ViewHolder target;

    public D10ViewHolder_ViewBinding(D10ViewHolder target, View source) {
        this.target = target;
        // The only optional lookup in this class; D10ViewHolder touches imgThumbnail only on
        // tablets.
        target.imgThumbnail = Utils.findOptionalViewAsType(source, R.id.img_thumbnail, "field 'imgThumbnail'", ImageContainer.class);
        target.imgClassification = Utils.findRequiredViewAsType(source, R.id.img_classification, "field 'imgClassification'", ImageContainer.class);
        target.txtRowTitle = Utils.findRequiredViewAsType(source, R.id.txt_row_title, "field 'txtRowTitle'", TextView.class);
        target.txtReleasedYear = Utils.findRequiredViewAsType(source, R.id.txt_released_year, "field 'txtReleasedYear'", TextView.class);
        target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'txtDuration'", TextView.class);
        target.txtGenres = Utils.findRequiredViewAsType(source, R.id.txt_genres, "field 'txtGenres'", TextView.class);
        target.txtQuality = Utils.findRequiredViewAsType(source, R.id.txt_quality, "field 'txtQuality'", TextView.class);
        target.txtClosedCaptions = Utils.findRequiredViewAsType(source, R.id.txt_closed_captions, "field 'txtClosedCaptions'", TextView.class);
        target.txtClassification = Utils.findRequiredViewAsType(source, R.id.txt_classification, "field 'txtClassification'", TextView.class);
        target.txtSeasons = Utils.findRequiredViewAsType(source, R.id.txt_seasons, "field 'txtSeasons'", TextView.class);
        target.txtEpisodes = Utils.findRequiredViewAsType(source, R.id.txt_episodes, "field 'txtEpisodes'", TextView.class);
        target.txtCopyright = Utils.findRequiredViewAsType(source, R.id.txt_copyright, "field 'txtCopyright'", TextView.class);
        // Table row containers are bound as plain Views, since D10ViewHolder only toggles their
        // visibility.
        target.tbrReleasedYear = Utils.findRequiredView(source, R.id.tbr_released_year, "field 'tbrReleasedYear'");
        target.tbrDuration = Utils.findRequiredView(source, R.id.tbr_duration, "field 'tbrDuration'");
        target.tbrGenres = Utils.findRequiredView(source, R.id.tbr_genres, "field 'tbrGenres'");
        target.tbrQuality = Utils.findRequiredView(source, R.id.tbr_quality, "field 'tbrQuality'");
        target.tbrClosedCaptions = Utils.findRequiredView(source, R.id.tbr_closed_captions, "field 'tbrClosedCaptions'");
        target.tbrSeasons = Utils.findRequiredView(source, R.id.tbr_seasons, "field 'tbrSeasons'");
        target.tbrEpisodes = Utils.findRequiredView(source, R.id.tbr_episodes, "field 'tbrEpisodes'");
    }

    @Override
    public void unbind() {
        D10ViewHolder target = this.target;
        // Calling unbind twice throws, since the first call has already cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing each field drops the holder's references to the view hierarchy.
        target.imgThumbnail = null;
        target.imgClassification = null;
        target.txtRowTitle = null;
        target.txtReleasedYear = null;
        target.txtDuration = null;
        target.txtGenres = null;
        target.txtQuality = null;
        target.txtClosedCaptions = null;
        target.txtClassification = null;
        target.txtSeasons = null;
        target.txtEpisodes = null;
        target.txtCopyright = null;
        target.tbrReleasedYear = null;
        target.tbrDuration = null;
        target.tbrGenres = null;
        target.tbrQuality = null;
        target.tbrClosedCaptions = null;
        target.tbrSeasons = null;
        target.tbrEpisodes = null;
    }
}
