/*
 * Supplies theme colors and a brand image for a content list. The background and text colors are
 * the primary colors of the list's filters for the matching theme type. The brand image URL is
 * read from the entry's custom values under the string form of the brand ImageType. hasBrandImage
 * tells whether that key exists.
 */
package listing;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.util.ThemeUtils;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import app.list.ContentListPresenter;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Theme;
import app.model3.ThemeColor;

public class BrandListViewModel extends ContentListPresenter {

    public BrandListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ListConfigHelper listConfigHelper,
                              @NonNull ContentActions contentActions, @NonNull PlaybackHelper playbackHelper) {
        super(page, pageEntry, listConfigHelper, contentActions, playbackHelper);
    }

    public ThemeColor getBackgroundColor() {
        return ThemeUtils.getPrimaryColor(getFilters(), Theme.ThemeType.BACKGROUND);
    }

    /**
     * Casts the custom value to String without checking for its presence. With no brand key, the
     * Image gets null; with no custom values at all, the lookup throws. hasBrandImage checks both.
     */
    public Image getBrandImage() {
        return new Image(getBrandImageType(), (String) getCustomValues().get(getBrandImageType().toString()));
    }

    public ImageType getBrandImageType() {
        return ImageType.fromString("brand");
    }

    public ThemeColor getTextColor() {
        return ThemeUtils.getPrimaryColor(getFilters(), Theme.ThemeType.TEXT);
    }

    /**
     * Checks only for the key, so a key mapped to null still counts as present.
     */
    public boolean hasBrandImage() {
        return getCustomValues() != null && getCustomValues().containsKey(getBrandImageType().toString());
    }
}
