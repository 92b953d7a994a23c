/*
 * Page view model for item detail screens. Each time a page is set, it builds a fresh
 * ItemDetailPageHelper and fills item-detail entries with the item, and that helper answers the
 * image and hero queries. helper is null until setPage runs, so getDetailParams and
 * isHeroImageAvailable need a page first. When arguments are extracted, it adds expand and season
 * options to the page params, chosen from the route's template.
 */
package app.detail3;

import android.os.Bundle;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.client.util.image.ImageType;

import app.page.PageViewModel;

import java.text.MessageFormat;
import java.util.Map;

import app.model3.Page;

import app.network.NetworkStatusStore;

import app.download3.DownloadActions;

import axis.log.LogManager;

public class ItemDetailViewModel extends PageViewModel {

    protected ItemDetailPageHelper helper;

    public ItemDetailViewModel(ContentActions contentActions,
                               ResourceProvider resourceProvider,
                               NetworkStatusStore networkMonitor,
                               DownloadActions downloadActions,
                               SessionManager sessionManager) {
        super(contentActions, resourceProvider, networkMonitor, downloadActions, sessionManager);
    }

    @Override
    protected void setPage(Page model) {
        super.setPage(model);

        helper = new ItemDetailPageHelper(model);
        // Entries are changed in place, so the page model passed in carries the item detail
        // afterwards.
        helper.applyItemDetailToEntries(model.getEntries());
    }

    public ImageType getImageType() {
        return ItemDetailPageHelper.getWallpaperImageType();
    }

    public Map<String, String> getDetailParams() {
        return helper.getDetailParams();
    }

    public boolean isHeroImageAvailable() {
        return helper.hasHeroImage();
    }

    @Override
    public void extractArguments2(Bundle args) {
        super.extractArguments2(args);
        // Skips the param changes when the argument checks failed, and logs the state instead.
        if (getData() != ViewState.PRE_CONDITIONS_FAILED) {
            setPageParams(ItemDetailPageHelper.applyItemDetailParams(getPageParams(), pageRoute.getPageSummary().getTemplate()));
        } else {
            LogManager
                    .getDefaultLogger()
                    .debug(MessageFormat.format("ItemDetail Page params could not be included as state is => {0}", ViewState.PRE_CONDITIONS_FAILED));
        }
    }
}
