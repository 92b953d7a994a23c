/*
 * Chooses an ImageType for a page entry from the RowType its template maps to. The first branded
 * variants read the type from the entry list's images map, while the other listed branded variants
 * get fixed brand or tile types. Every other template yields null, so callers must handle a null
 * result.
 */
package app.listing2;

import axis.android.sdk.client.util.image.ImageType;

import axis.log.LogManager;

import app.model3.PageEntry;
import app.model3.ItemList;

import app.pageentry.RowType;

import java.util.Map;

/**
 * Image type resolver from images map, or using {@link RowType} enum lookup
 */

public final class ImageTypeResolver {
    /**
     * Returns on the first key that parses, so later keys are never tried. A key that throws
     * IllegalStateException is logged and skipped. A missing list, a missing map, or no parseable
     * key gives null.
     */
    private static ImageType findImageTypeInMap(final PageEntry pageEntry) {
        final ItemList list = pageEntry.getList();
        if (list != null) {
            Map<String, String> imagesJson = list.getImages();
            if (imagesJson != null) {
                // The key tried first follows the map's own iteration order.
                for (Map.Entry<String, String> entry : imagesJson.entrySet()) {
                    String key = entry.getKey();
                    try {
                        return ImageType.fromString(key);
                    } catch (IllegalStateException ex) {
                        LogManager.getDefaultLogger().error("Not a valid image type", ex);
                    }
                }
            }
        }
        return null;
    }

    public static ImageType getImageType(final PageEntry pageEntry) {
        // Switching on the enum needs fromString to return a non-null RowType, since a null switch
        // value throws NullPointerException.
        final RowType itemType = RowType.fromString(pageEntry.getTemplate());
        switch (itemType) {
            case PB_1:
            case TB_1:
            case SB_1: {
                return findImageTypeInMap(pageEntry);
            }

            case PB_2:
            case TB_2:
            case BEINTB_2:
            case SB_2: {
                return ImageType.fromString("brand");
            }

            case PB_3:
            case TB_3:
            case SB_3:
            case PB_4:
            case TB_4:
            case BEINTB_4:
            case SB_4: {
                return ImageType.fromString("tile");
            }

            default: {
                return null;
            }
        }
    }
}
