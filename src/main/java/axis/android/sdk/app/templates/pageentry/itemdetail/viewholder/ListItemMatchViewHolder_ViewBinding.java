package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.app.downloads.ui.DownloadCtaWidget;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Binds ListItemMatchViewHolder's views by id. No listeners are installed, so unbind only has to
 * null the fields.
 */
public class ListItemMatchViewHolder_ViewBinding implements Unbinder {
    private ListItemMatchViewHolder target;

    public ListItemMatchViewHolder_ViewBinding(ListItemMatchViewHolder target, View source) {
        this.target = target;

        // img_container is looked up as optional; the other views are required.
        target.imageContainer = Utils.findOptionalViewAsType(source, R.id.img_container,
                "field 'imageContainer'", ImageContainer.class);
        target.txtMatchTitle = Utils.findRequiredViewAsType(source, R.id.txt_match_title,
                "field 'txtMatchTitle'", TextView.class);
        target.txtMatchDetails = Utils.findRequiredViewAsType(source, R.id.txt_match_details,
                "field 'txtMatchDetails'", TextView.class);
        target.gradientView = Utils.findRequiredView(source, R.id.gradient_view,
                "field 'gradientView'");
        target.pbWatchProgress = Utils.findRequiredViewAsType(source, R.id.pb_watch_progress,
                "field 'pbWatchProgress'", ProgressBar.class);
        target.downloadCta = Utils.findRequiredViewAsType(source, R.id.download_layout_component,
                "field 'downloadCta'", DownloadCtaWidget.class);

    }

    @Override
    public void unbind() {
        ListItemMatchViewHolder target = this.target;
        // A second unbind throws IllegalStateException instead of doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imageContainer = null;
        target.txtMatchTitle = null;
        target.txtMatchDetails = null;
        target.gradientView = null;
        target.pbWatchProgress = null;
        target.downloadCta = null;
    }
}
