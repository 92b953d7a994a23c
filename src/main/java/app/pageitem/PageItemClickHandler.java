/*
 * Backs a page entry that points at one item and handles taps on it. A tap navigates to the item's
 * path unless the item demands authorization the user lacks, in which case it opens sign-in or
 * account creation. In either case an item-clicked analytics event is logged afterwards. Images
 * come from the entry's item, and the hero image sits under a fixed key.
 */
package app.pageitem;

import analytics.events2.ItemEvent;

import app.config.Platform;
import app.config.PlatformConfig;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.ItemSummary;
import app.ui.entries.ItemSummaryEntry;
import app.util.CustomFields;

import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.util.image.ImageType;

import java.util.Map;

public class PageItemClickHandler extends ItemSummaryEntry {
    
    private final AnalyticsActions analyticsActions;
    private final ContentActions contentActions;
    
    public PageItemClickHandler(Page page, PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry);
        this.contentActions = contentActions;
        analyticsActions = contentActions.getAnalyticsActions();
    }
    
    private ItemSummary getEntryItem() {
        // Null when the entry carries no item, which isEnabled checks; getImages, hasHeroImage and
        // handleClick dereference it, so they require isEnabled to be true.
        return getPageEntry().getItem();
    }
    
    private PageActions getPageActions() {
        return contentActions.getPageActions();
    }
    
    @Override
    public boolean isEnabled() {
        return getEntryItem() != null;
    }
    
    public boolean hasHeroImage() {
        return getImages().containsKey("hero7x1");
    }
    
    public ImageType getImageType() {
        return ImageType.fromString("hero7x1");
    }
    
    public Map<String, String> getImages() {
        return getEntryItem().getImages();
    }
    
    public void handleClick() {
        AnalyticsUiModel uiModel = new AnalyticsUiModel().page(getPage()).pageEntry(getPageEntry());
        
        // The flag is read from getItemSummary()'s custom fields, not from the entry item.
        // Navigation is replaced only when the flag is set and the account is not authorized; the
        // prompt is sign-in on Huawei and account creation on other platforms.
        if (CustomFields.getCustomBoolean(getItemSummary().getCustomFields(), PropertyKey.AUTHORIZATION_REQUIRED.toString()) && !contentActions.getAccountActions().isAuthorized()) {
            if (PlatformConfig.defaultPlatform != Platform.HUAWEI) {
                contentActions.getAccountActions().requestCreateAccount();
            } else {
                contentActions.getAccountActions().requestSignIn();
            }
        } else {
            getPageActions().changePage(getEntryItem().getPath(), false);
        }
        
        // Runs after either branch, so the click is recorded even when the user was sent to sign
        // in.
        analyticsActions.createItemEvent(ItemEvent.ItemAction.ITEM_CLICKED, uiModel.itemSummary(getEntryItem()).imageType(getImageType()));
    }
    
}
