/*
 * Looks up the summary row's image container, title text and watch-progress bar in the source view
 * and stores them in the holder's fields. unbind nulls those same fields, and it can run only once
 * per binding.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Boilerplate view injection by ButterKnife.
 */
public class ListItemSummaryViewHolder_ViewBinding implements Unbinder {
    private ListItemSummaryViewHolder target;

    public ListItemSummaryViewHolder_ViewBinding(ListItemSummaryViewHolder target, View source) {
        this.target = target;

        target.imgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imgContainer'", ImageContainer.class);
        target.txtAssetTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtAssetTitle'", TextView.class);
        // This is an optional lookup, so a layout without pb_watch_progress leaves pbProgress null
        // instead of throwing. Holder code has to null-check it.
        target.pbProgress = Utils.findOptionalViewAsType(source, R.id.pb_watch_progress, "field 'pbProgress'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ListItemSummaryViewHolder target = this.target;
        // A second unbind fails here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgContainer = null;
        target.txtAssetTitle = null;
        target.pbProgress = null;
    }
}
