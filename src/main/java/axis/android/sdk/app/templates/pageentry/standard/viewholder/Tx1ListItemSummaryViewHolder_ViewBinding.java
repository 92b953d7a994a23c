/*
 * Finds the required btn_asset_link button in the source view and assigns it to the holder's
 * linksButton. unbind clears that field and throws if it was already cleared.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.todtv.tod.R;

import butterknife.internal.Utils;

/**
 * Boilerplate view injection by ButterKnife.
 */
public class Tx1ListItemSummaryViewHolder_ViewBinding implements Unbinder {
    private Tx1ListItemSummaryViewHolder target;

    public Tx1ListItemSummaryViewHolder_ViewBinding(Tx1ListItemSummaryViewHolder target, View source) {
        this.target = target;

        // This is a required lookup, so a layout lacking btn_asset_link fails here rather than
        // leaving linksButton null.
        target.linksButton = Utils.findRequiredViewAsType(source, R.id.btn_asset_link, "field 'linksButton'", Button.class);
    }

    @Override
    public void unbind() {
        Tx1ListItemSummaryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linksButton = null;
    }
}
