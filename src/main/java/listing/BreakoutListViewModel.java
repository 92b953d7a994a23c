/*
 * Extends the tile list with breakout layout. The tile image type becomes wallpaper, the top,
 * bottom and left breakout styles come from custom properties, and a content offset taken from the
 * image height drives the computed content height. loadBreakoutProperties must run before
 * calculateContentHeight, which calls equals on the top and bottom values. Breakout counts as
 * enabled only after updateBreakoutOffset or setTileHeight has made both the offset and the tile
 * height nonzero.
 */
package listing;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.commonbein.player.PlaybackHelper;

import com.todtv.tod.R;

import app.model3.Page;
import app.model3.PageEntry;
import app.ui2.ViewUtils;

public class BreakoutListViewModel extends TileListViewModel {
    /**
     * Short aliases for the PropertyValue constants that calculateContentHeight compares with
     * equals.
     */
    private static final PropertyValue OUTSET_VALUE = PropertyValue.OUTSET;
    private static final PropertyValue INSET_VALUE = PropertyValue.INSET;
    private static final PropertyValue EDGE_VALUE = PropertyValue.EDGE;

    private final ImageType customImageType = ImageType.fromString("custom");
    private PropertyValue bottomBreakout;
    private PropertyValue leftBreakout;
    private PropertyValue topBreakout;
    /**
     * Stays 0 until updateBreakoutOffset sets it, and while it is 0 isBreakoutDisabled returns
     * true.
     */
    private int contentOffset;

    public BreakoutListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ListConfigHelper listConfigHelper,
                                 @NonNull ContentActions contentActions, @NonNull PlaybackHelper playbackHelper) {
        super(page, pageEntry, listConfigHelper, contentActions, playbackHelper);
    }

    /**
     * Overrides the tile type, so the inherited hasTileImage and the phone branch of
     * getImageHeight use the wallpaper key instead.
     */
    @Override
    public ImageType getImageType4() {
        return ImageType.fromString("wallpaper");
    }

    /**
     * Tile height and content offset both start at 0, and either one being 0 disables the
     * breakout.
     */
    public boolean isBreakoutDisabled() {
        return getTileHeight() == 0 || contentOffset == 0;
    }

    public int getBreakoutPadding(@NonNull Context context) {
        return (int) ViewUtils.getResDimension(context, R.dimen.padding_view_breakout_branded_image);
    }

    public PropertyValue getBottomBreakout() {
        return bottomBreakout;
    }

    public PropertyValue getLeftBreakout() {
        return leftBreakout;
    }

    public PropertyValue getTopBreakout() {
        return topBreakout;
    }

    /**
     * The base height is contentOffset plus 1 plus the content dimension. It is then adjusted by
     * the breakout padding P according to the top and bottom pair, with either order matching.
     * Outset/outset adds 2P, outset with edge adds P, and outset with inset or edge/edge adds
     * nothing. Inset with edge subtracts P.
     */
    public int calculateContentHeight(int contentRes, @NonNull Context context) {
        int contentHeight = (int) ViewUtils.getResDimension(context, contentRes);
        // Example: an offset of 300 and content of 100 give 401; with P at 16, top outset and
        // bottom edge return 417.
        int calculateHeight = contentOffset + 1 + contentHeight;
        if (topBreakout.equals(OUTSET_VALUE) && bottomBreakout.equals(OUTSET_VALUE)) {
            return calculateHeight + 2 * getBreakoutPadding(context);
        } else if (topBreakout.equals(OUTSET_VALUE) && bottomBreakout.equals(INSET_VALUE) || bottomBreakout.equals(OUTSET_VALUE) && topBreakout.equals(INSET_VALUE)) {
            return calculateHeight;
        } else if (topBreakout.equals(OUTSET_VALUE) && bottomBreakout.equals(EDGE_VALUE) || bottomBreakout.equals(OUTSET_VALUE) && topBreakout.equals(EDGE_VALUE)) {
            return calculateHeight + getBreakoutPadding(context);
        } else if (topBreakout.equals(INSET_VALUE) && bottomBreakout.equals(EDGE_VALUE) || bottomBreakout.equals(INSET_VALUE) && topBreakout.equals(EDGE_VALUE)) {
            return calculateHeight - getBreakoutOffset(1, context);
        } else if (topBreakout.equals(EDGE_VALUE) && bottomBreakout.equals(EDGE_VALUE)) {
            return calculateHeight;
        } else {
            // Reached for inset/inset and for any pair not matched above, and subtracts twice the
            // padding.
            return calculateHeight - getBreakoutOffset(2, context);
        }
    }

    public int calculateImageWidth(int width) {
        // Reads the custom image URL without a presence check and passes the given width to
        // Image.calculateWidth. hasCustomImage reports whether the key exists.
        return new Image(getCustomImageType(), (String) getCustomValues().get(getCustomImageType().toString())).calculateWidth(width);
    }

    public ImageType getCustomImageType() {
        return customImageType;
    }

    /**
     * Example: n of 2 with a padding of 16 returns 32.
     */
    public int getBreakoutOffset(int n, @NonNull Context context) {
        return n * getBreakoutPadding(context);
    }

    public boolean hasCustomImage() {
        return getCustomValues() != null && getCustomValues().containsKey(customImageType.toString());
    }

    /**
     * True when either the custom key or the wallpaper key, which is the overridden tile type, is
     * present.
     */
    public boolean hasAnyImage() {
        return hasCustomImage() || hasTileImage();
    }

    /**
     * INSET is passed as the default for each of the three keys.
     */
    public void loadBreakoutProperties() {
        PageEntryProperties pageEntryProperties = getCustomProperties2();
        topBreakout = pageEntryProperties.getCustomPropertyValue(PropertyKey.BREAKOUT_TOP, PropertyValue.INSET);
        bottomBreakout = getCustomProperties2().getCustomPropertyValue(PropertyKey.BREAKOUT_BOTTOM, PropertyValue.INSET);
        leftBreakout = getCustomProperties2().getCustomPropertyValue(PropertyKey.BREAKOUT_LEFT, PropertyValue.INSET);

    }

    /**
     * On tablets, values are set only while breakout is disabled. The tile height becomes the
     * padded image height, and contentOffset then reads it back through getImageHeight, so on
     * tablets both end up equal. Otherwise contentOffset is recomputed from getImageHeight on
     * every call.
     */
    public void updateBreakoutOffset(@NonNull Context context) {
        if (ViewUtils.isTablet(context)) {
            if (isBreakoutDisabled()) {
                setTileHeight(getPaddedImageHeight());
                contentOffset = getImageHeight();
            }
        } else {
            contentOffset = getImageHeight();
        }
    }
}
