/*
 * Uses the show pager view holder unchanged except that isOffline always returns true, so the base
 * class takes its offline branch for every item.
 */
package app.herobanner;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.ShowViewPagerVh;

import app.detail2.ItemRelatedViewModel;

public class ShowViewPagerHolder extends ShowViewPagerVh {
    public ShowViewPagerHolder(View itemView, Fragment fragment, ItemRelatedViewModel
        itemRelatedViewModel, int imageType) {
        super(itemView, fragment, itemRelatedViewModel, imageType);
    }

    @Override
    protected boolean isOffline() {
        return true;
    }
}
