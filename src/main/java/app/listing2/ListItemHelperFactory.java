/*
 * Creates ListItemConfigHelper instances that fix an item's layout, image type, column count and
 * precomputed pixel width. Most variants go through createItemHelper, which resolves the
 * column-count resource and asks PageUiUtils for the item width from the grid margin, the total
 * grid columns and the gutter. The header variants then derive a header width from the item's
 * aspect height. createFeatured and createHero size items separately, from the continuous-row
 * dimens and from the screen width.
 */
package app.listing2;

import android.content.Context;

import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.PageUiUtils;
import axis.android.sdk.client.util.image.ImageType;

import com.todtv.tod.R;

import app.ui2.ViewUtils;

public final class ListItemHelperFactory {

    @NonNull
    public static ListItemConfigHelper createFeatured(@NonNull Context ctx, ImageType type, @IntegerRes int col) {
        // The helper is constructed with a column value of 0. The resolved column count feeds only
        // the width calculation from cs_offset and cs_item_padding.
        final ListItemConfigHelper helper = new ListItemConfigHelper(R.layout.list_featured_detail_item, type, 0);
        int itemWidth = PageUiUtils.getCalculatedItemWidth(
                ctx, R.dimen.cs_offset, R.dimen.cs_item_padding, ViewUtils.getResInteger(ctx, col)
        );

        helper.setCalculatedItemWidth(itemWidth);

        return helper;
    }

    @NonNull
    public static ListItemConfigHelper createHero(@NonNull Context ctx, ImageType type) {
        // Passes the current screen width to the helper instead of a grid-computed width.
        return new ListItemConfigHelper(type, ViewUtils.getScreenWidth(ctx));
    }

    @NonNull
    public static ListItemConfigHelper createEpg(@NonNull Context ctx, ImageType type, @IntegerRes final int spanRes, @LayoutRes final int layoutRes) {
        return createItemHelper(ctx, type, layoutRes, spanRes);
    }

    /**
     * Starts from a double-row item, then sizes the header. The header height is the item's aspect
     * height plus one double-row gutter, multiplied by the header span, and the header width is
     * the header image's aspect width at that height. For example, an item height of 100, a gutter
     * of 8 and a span of 2 give a height of 216 before the width is derived. The helper is also
     * flagged as featured double.
     */
    public static ListItemConfigHelper createWithHeader(@NonNull Context ctx, ImageType type, @IntegerRes final int span, ImageType header, @IntegerRes final int headerSpan) {
        final ListItemConfigHelper helper = createDoubleRow(ctx, type, span);
        helper.setHeaderImageType(header);
        helper.setHeaderItemAvailable(true);

        final int headerHeight = ImageType.getAspectHeight(type, helper.getCalculatedItemWidth());

        final int itemHeight = headerHeight + (int) ViewUtils.getResDimension(ctx, R.dimen.size_grid_gutter_horizontal_double_row);

        helper.setCalculatedHeaderItemWidth(ImageType.getAspectWidth(header, itemHeight * ViewUtils.getResInteger(ctx, headerSpan)));

        helper.setFeaturedDouble(true);

        return helper;
    }

    /**
     * Single-row version of createWithHeader: the header height equals the item's aspect height,
     * with no gutter or span multiplier, and the header width follows from the header image's
     * aspect ratio.
     */
    public static ListItemConfigHelper createHeaderItem(@NonNull Context ctx, ImageType type, @IntegerRes final int span, ImageType header) {
        final ListItemConfigHelper helper = createListItem(ctx, type, span);

        helper.setHeaderImageType(header);
        helper.setHeaderItemAvailable(true);

        final int headerHeight = ImageType.getAspectHeight(type, helper.getCalculatedItemWidth());

        helper.setCalculatedHeaderItemWidth(ImageType.getAspectWidth(header, headerHeight));

        return helper;
    }

    public static ListItemConfigHelper createDoubleRow(@NonNull Context ctx, ImageType type, @IntegerRes final int span) {
        return createItemHelper(ctx, type, R.layout.list_item_double_row, span);
    }

    public static ListItemConfigHelper createListItem(@NonNull Context ctx, ImageType type, @IntegerRes final int span) {
        return createItemHelper(ctx, type, R.layout.list_item, span);
    }

    public static ListItemConfigHelper createItemHelper(@NonNull Context ctx, ImageType type, @LayoutRes final int layoutRes, @IntegerRes final int spanRes) {
        // Order matters here. The helper is first constructed with the resolved column count, and
        // getItemColumns() then feeds that count into the width calculation alongside the grid
        // offset, total grid columns and gutter.
        ListItemConfigHelper helper = new ListItemConfigHelper(layoutRes, type, ViewUtils.getResInteger(ctx, spanRes));

        helper.setCalculatedItemWidth(PageUiUtils.getCalculatedItemWidth(
                ctx, R.dimen.margin_grid_offset, R.integer.num_of_grid_columns, R.dimen.size_grid_gutter, helper.getItemColumns()
        ));

        return helper;
    }

    @NonNull
    public static ListItemConfigHelper createWithTemplate(Context ctx, ImageType type, @LayoutRes final int layoutRes, @IntegerRes final int spanRes, String template) {
        ListItemConfigHelper helper = createItemHelper(ctx, type, layoutRes, spanRes);
        helper.setPageEntryTemplate(template);
        return helper;
    }

    @NonNull
    public static ListItemConfigHelper createWithPageTemplate(Context ctx, ImageType type, @IntegerRes final int spanRes, String template) {
        ListItemConfigHelper helper = createItemHelper(ctx, type, R.layout.list_item, spanRes);
        helper.setPageEntryTemplate(template);
        return helper;
    }

    @NonNull
    public static ListItemConfigHelper createWithProgress(Context ctx, ImageType type, @IntegerRes final int spanRes) {
        ListItemConfigHelper helper = createItemHelper(ctx, type, R.layout.list_item_with_progress, spanRes);
        return helper;
    }

}
