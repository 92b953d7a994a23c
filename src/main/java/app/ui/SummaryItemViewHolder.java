package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListItemSummaryViewHolder;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;

/**
 * The header tile of a list whose config has one (its first item): the header image type at the
 * header width.
 */
public class SummaryItemViewHolder extends ListItemSummaryViewHolder {

    public SummaryItemViewHolder(View itemView, @NonNull ListItemConfigHelper configHelper) {
        super(itemView, configHelper);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void applyAspectSizing() {
        getImageContainer().requestAspectSizing(configHelper.getHeaderImageType(),
                configHelper.getCalculatedHeaderItemWidth());
    }

    @Override
    protected void loadImage() {
        getImageContainer().loadImage(rowElement.getImages(), configHelper.getHeaderImageType(),
                configHelper.getCalculatedHeaderItemWidth());
    }
}
