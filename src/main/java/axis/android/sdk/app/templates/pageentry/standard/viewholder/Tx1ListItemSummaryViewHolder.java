/*
 * Shows a list item as one button labelled with the item's title, and passes taps on it to the
 * config helper's item click listener. onCreate binds linksButton through ButterKnife and then
 * runs the onAfterBind hook for subclasses. bind dereferences linksButton, so it depends on that
 * binding having happened first. hasItem reports whether the last bind received a non-null row
 * element.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.Button;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;

import axis.log.LogManager;

import app.analytics.bridge.ViewClickInstrumentation;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import app.viewholder.ListItemViewHolder;

import java.util.List;

/**
 * Tx1 row
 */
public class Tx1ListItemSummaryViewHolder extends ListItemViewHolder {

    private static final String TAG = "Tx1ListItemSummaryViewHolder";

    @BindView(R.id.btn_asset_link)
    Button linksButton;

    public Tx1ListItemSummaryViewHolder(View itemView, ListItemConfigHelper helper) {
        super(itemView, helper);
    }

    /**
     * Records the click for analytics, then hands the row's item summary to the helper's listener.
     * bind wires this only when that listener is non-null.
     */
    private void onLinksClicked(ListItemRowElement rowElement, View v) {
        ViewClickInstrumentation.trackClick(v);
        configHelper.getItemClickListener().call(rowElement.getItemSummary());
    }

    private void bindViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(ListItemRowElement rowElement, List<Object> payloads) {
        this.rowElement = rowElement;
        // A null row element is still stored, so hasItem turns false. The button keeps whatever
        // listener and text it had before.
        if (rowElement != null) {
            // With no listener, no click handler is attached and only an error is logged. The
            // button title is still set below.
            if (configHelper.getItemClickListener() != null) {
                linksButton.setOnClickListener(v -> onLinksClicked(rowElement, v));
            } else {
                LogManager.getDefaultLogger()
                        .error(TAG, "Action1 interface itemClickListener is not implemented");
            }

            String buttonTitle = rowElement.getItemSummary().getTitle();
            linksButton.setText(buttonTitle);
        }
    }

    @Override
    protected void onCreate() {
        bindViews();
        onAfterBind();
    }

    protected void onAfterBind() {
        // override in subclass
    }

    @Override
    public boolean hasItem() {
        return rowElement != null;
    }
}
