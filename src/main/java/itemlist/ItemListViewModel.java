/*
 * Exposes an item list's title, tagline, description and image map for display. It answers whether
 * brand, logo or wallpaper images exist by passing the list's image map and an ImageType to
 * PageUiUtils. The constructor fails at once when the entry has no item list, so every getter can
 * dereference getItemList without a check.
 */
package itemlist;

import androidx.annotation.NonNull;

import axis.android.sdk.client.util.PageUiUtils;
import axis.android.sdk.client.util.image.ImageType;

import java.util.Map;

import app.model3.Page;
import app.model3.PageEntry;
import app.ui.entries.ListEntry;

public class ItemListViewModel extends ListEntry {
    public ItemListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry) {
        super(page, pageEntry, null);
        // Throws IllegalStateException here, so no instance is ever built around a missing item
        // list.
        requireItemList();
    }

    @Override
    public String getListName() {
        return getItemList().getTitle();
    }

    @Override
    public String getListSource() {
        return getItemList().getTagline();
    }

    public ImageType getBrandImageType() {
        return ImageType.fromString("brand");
    }

    public ImageType getLogoImageType() {
        return ImageType.fromString("logo");
    }

    /**
     * Returns the list's description, not its title; getListName supplies the title.
     */
    public String getItemListName() {
        return getItemList().getDescription();
    }

    public ImageType getWallpaperImageType() {
        return ImageType.fromString("wallpaper");
    }

    public Map<String, String> getImageMap() {
        return getItemList().getImages();
    }

    public void requireItemList() {
        if (getItemList() == null) {
            throw new IllegalStateException("ItemList should not be null");
        }
    }

    public boolean hasBrandImage() {
        return isImageAvailable(getBrandImageType());
    }

    public boolean hasLogoImage() {
        return isImageAvailable(getLogoImageType());
    }

    /**
     * Only this check tests the image map for null before the lookup. The brand and logo checks
     * pass the map on as it is.
     */
    public boolean hasWallpaperImage() {
        return getImageMap() != null && isImageAvailable(getWallpaperImageType());
    }

    public boolean isImageAvailable(@NonNull ImageType imageType) {
        return PageUiUtils.isImageAvailable(imageType, getImageMap());
    }
}
