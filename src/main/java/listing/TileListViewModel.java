/*
 * Computes tile sizes for a content list. The padded image height is the image's aspect height at
 * the calculated item width, plus padding above and below. The image height is the stored
 * tileHeight on tablets, or the aspect height at full screen width otherwise. getImageType4 picks
 * the image type for that phone height and for hasTileImage, and subclasses may override it.
 */
package listing;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.util.PageUiUtils;
import axis.android.sdk.client.util.ThemeUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import com.todtv.tod.R;

import app.list.ContentListPresenter;
import app.model3.Page;
import app.model3.PageEntry;
import app.model3.Theme;
import app.model3.ThemeColor;
import app.ui2.ViewUtils;

public class TileListViewModel extends ContentListPresenter {
    /**
     * Defaults to 0 and changes only through setTileHeight; on tablets getImageHeight returns it
     * unchanged.
     */
    private int tileHeight;

    public TileListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ListConfigHelper listConfigHelper,
                             @NonNull ContentActions contentActions, @NonNull PlaybackHelper playbackHelper) {
        super(page, pageEntry, listConfigHelper, contentActions, playbackHelper);
    }

    /**
     * Uses getImageType2, not getImageType4. Example: an aspect height of 200 with padding of 16
     * returns 232.
     */
    public int getPaddedImageHeight() {
        int imageHeight = PageUiUtils.getAspectHeight(getImageType2(), getCalculatedItemWidth2());
        int paddingSize = (int) getResourceProvider().getDimen(R.dimen.padding_top_rcv_branded_image);

        return imageHeight + 2 * paddingSize;
    }

    public int getImageHeight() {
        // The tablet decision comes from the resource provider, and the phone width from the
        // screen of its application context.
        if (getResourceProvider().isTablet()) {
            return tileHeight;
        } else {
            return PageUiUtils.getAspectHeight(getImageType4(), ViewUtils.getScreenWidth(getResourceProvider().getApplicationContext()));
        }
    }

    public ThemeColor getBackgroundColor() {
        return ThemeUtils.getPrimaryColor(getFilters(), Theme.ThemeType.BACKGROUND);
    }

    public ImageType getImageType4() {
        return ImageType.fromString("tile");
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public boolean hasTileImage() {
        // Checks only for the key, so a key mapped to null still counts as present.
        return getCustomValues() != null && getCustomValues().containsKey(getImageType4().toString());
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }
}
