/*
 * Turns a row's style and template into a ListConfigHelper that tells the list how to lay out its
 * items. createConfig dispatches on RowStyle to a per-style builder, and each builder switches on
 * RowType to pick an image type, an item layout and a column-count resource through
 * ListItemHelperFactory. The builder then wraps the item helper with a span read from integer
 * resources. Continuous rows go through createContinuousConfig instead, which may first resolve
 * the generic CS_5 template from configuration. All methods are static and keep no state, and a
 * template the chosen builder does not handle raises IllegalStateException.
 */
package app.listing2;

import android.content.Context;

import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;

import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.util.image.ImageType;

import app.pageentry.RowType;
import app.pageentry.RowStyle;

import com.todtv.tod.R;

import app.util.StringUtils;

import java.text.MessageFormat;
import java.util.List;

import app.model3.PageEntry;
import app.model3.ItemList;

import app.ui2.ViewUtils;

public final class ListConfigFactory {
    /**
     * Every branded row is marked pre-paginated. The first variants (SB_1, PB_1, TB_1) get a
     * header item sized against a hero4x3 image, and variants 2 to 4 get plain branded items. TB_1
     * alone uses the double-row header, with the double span on both the item and the list.
     */
    private static ListConfigHelper createBrandedConfig(Context ctx, RowType sl) {
        ListConfigHelper listConfigHelper;

        switch (sl) {
            case SB_1:
                // createHeaderItem derives the header width from the square item's aspect height
                // alone, with no span multiplier.
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createHeaderItem(ctx, ImageType.fromString("square"), R.integer.s2_column_count, ImageType.fromString("hero4x3")), R.integer.standard_span_count);
                break;

            case SB_2:
            case SB_3:
            case SB_4:
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createItemHelper(ctx, ImageType.fromString("square"), R.layout.branded_list_item, R.integer.square_branded_column_count), R.integer.standard_span_count);
                break;

            case PB_1:
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createHeaderItem(ctx, ImageType.fromString("poster"), R.integer.p1_column_count, ImageType.fromString("hero4x3")), R.integer.standard_span_count);
                break;

            case PB_2:
            case PB_3:
            case PB_4:
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createItemHelper(ctx, ImageType.fromString("poster"), R.layout.branded_list_item, R.integer.p1_column_count), R.integer.standard_span_count);
                break;

            case TB_1:
                // The header span passed here is the same resource as the list span. The header
                // width is therefore computed from the double-row item height times that span's
                // integer value.
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createWithHeader(ctx, ImageType.fromString("tile"), R.integer.t1_column_count, ImageType.fromString("hero4x3"), R.integer.standard_double_span_count), R.integer.standard_double_span_count);
                break;

            case TB_2:
            case TB_4:
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createItemHelper(ctx, ImageType.fromString("tile"), R.layout.branded_list_item_extra_details, R.integer.tile_branded_column_count), R.integer.standard_span_count);
                break;

            case BEINTB_2:
            case BEINTB_4:
                // Same layout family as TB_2/TB_4, but it also stores this enum's template value
                // on the item helper through createWithTemplate.
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createWithTemplate(ctx, ImageType.fromString("tile"), R.layout.bein_branded_list_item_extra_details, R.integer.tile_branded_column_count, sl.getTemplateValue()), R.integer.standard_span_count);
                break;

            case TB_3:
                listConfigHelper = createPrePaginated(ctx, ListItemHelperFactory.createItemHelper(ctx, ImageType.fromString("tile"), R.layout.branded_list_item, R.integer.tile_branded_column_count), R.integer.standard_span_count);
                break;

            default:
                // Reached when a non-branded RowType is paired with the BRANDED style. The message
                // names the offending type.
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a Branded entry template", sl));
        }

        return listConfigHelper;
    }

    /**
     * Public entry point for continuous rows, separate from createConfig. CS_5 is first replaced
     * by one of CS_1 to CS_4 based on the list's configured image type, and the reassigned type
     * then goes through the same switch. Any other type outside CS_1 to CS_4 throws.
     */
    public static ListConfigHelper createContinuousConfig(Context ctx, RowType type, PageEntry page, ConfigActions configActions) {
        if (RowType.CS_5 == type) {
            type = resolveContinuousTemplate(page, configActions);
        }
        switch (type) {
            case CS_1: {
                // Each CS case passes a single span resource, which createContinuousItem uses both
                // as the list width and as the featured item's column count.
                return createContinuousItem(ctx, ImageType.fromString("poster"), R.integer.cs_1_span_count);
            }
            case CS_2: {
                return createContinuousItem(ctx, ImageType.fromString("tile"), R.integer.cs_2_span_count);
            }
            case CS_3: {
                return createContinuousItem(ctx, ImageType.fromString("block"), R.integer.cs_3_span_count);
            }
            case CS_4: {
                return createContinuousItem(ctx, ImageType.fromString("square"), R.integer.cs_4_span_count);
            }
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a continuous list entry template", type));
        }
    }

    /**
     * Double-height rows: each supported template maps to a double-row item layout, and the list
     * span is always standard_double_span_count.
     */
    private static ListConfigHelper createDoubleConfig(Context ctx, RowType type) {
        final ListItemConfigHelper listItemConfigHelper;

        switch (type) {

        case T_3:
            listItemConfigHelper = ListItemHelperFactory.createDoubleRow(ctx, ImageType.fromString("tile"), R.integer.t1_column_count);
            break;

        case B_3:
            listItemConfigHelper = ListItemHelperFactory.createDoubleRow(ctx, ImageType.fromString("block"), R.integer.b1_column_count);
            break;

        case S_3:
            listItemConfigHelper = ListItemHelperFactory.createDoubleRow(ctx, ImageType.fromString("square"), R.integer.s1_column_count);
            break;

        default:
            throw new IllegalStateException(MessageFormat.format("{0} Not identified as a standard double list entry template", type));
        }

        return wrapWithSpan(ctx, listItemConfigHelper, R.integer.standard_double_span_count);
    }

    /**
     * Handles the STANDARD, CUSTOM and USER styles. Every branch ends with standard_span_count as
     * the list span, and only the layout, image type and column resource vary.
     */
    private static ListConfigHelper createStandardConfig(Context ctx, RowType type) {
        final ListItemConfigHelper listItemConfigHelper;
        switch (type) {

        case EPG3:
        case CH2:
        case CHD2:
            // The EPG-style templates differ from each other only in layout. All of them use tile
            // images and the t1 column count.
            listItemConfigHelper = ListItemHelperFactory.createEpg(ctx, ImageType.fromString("tile"), R.integer.t1_column_count, R.layout.linear_list_item);
            break;

        case BEINEPG1:
        case BEINEPG1_SINGLE_CHANNEL:
            listItemConfigHelper = ListItemHelperFactory.createEpg(ctx, ImageType.fromString("tile"), R.integer.t1_column_count, R.layout.linear_list_item_epg1);
            break;

        case BEINEPG3:
            listItemConfigHelper = ListItemHelperFactory.createEpg(ctx, ImageType.fromString("tile"), R.integer.t1_column_count, R.layout.bein_epg3_list_item);
            break;

        case P_1:
        case SEARCH_MOVIES:
        case SEARCH_TV:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("poster"), R.integer.p1_column_count);
            break;

        case U_1:
        case AH_1:
            // The progress variants (U_*, AH_*) use the list_item_with_progress layout through
            // createWithProgress.
            listItemConfigHelper = ListItemHelperFactory.createWithProgress(ctx, ImageType.fromString("poster"), R.integer.p1_column_count);
            break;

        case P_2:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("poster"), R.integer.p2_column_count);
            break;

        case U_2:
        case AH_2:
            listItemConfigHelper = ListItemHelperFactory.createWithProgress(ctx, ImageType.fromString("tile"), R.integer.t1_column_count);
            break;

        case T_1:
        case SEARCH_NEWS:
        case SEARCH_TRAILERS:
            // Each of these templates stores its own template string on the helper. T_1 and the
            // two search rows therefore share a layout and sizing but carry different template
            // values.
            listItemConfigHelper = ListItemHelperFactory.createWithTemplate(ctx, ImageType.fromString("tile"), R.layout.list_item_extra_details, R.integer.t1_column_count, type.getTemplateValue());
            break;
        case SEARCH_MATCHES:
        case BEIN_T1:
            listItemConfigHelper = ListItemHelperFactory.createWithTemplate(ctx, ImageType.fromString("tile"), R.layout.list_item_badge_extra_details, R.integer.t1_column_count, type.getTemplateValue());
            break;

        case T_2:
            listItemConfigHelper = ListItemHelperFactory.createItemHelper(ctx, ImageType.fromString("tile"), R.layout.list_item_extra_details, R.integer.t2_column_count);
            break;

        case BEIN_T2:
            listItemConfigHelper = ListItemHelperFactory.createWithTemplate(ctx, ImageType.fromString("tile"), R.layout.list_item_badge_extra_details, R.integer.t2_column_count, type.getTemplateValue());
            break;

        case D_4:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("tile"), R.integer.t1_column_count);
            break;

        case U_3:
            listItemConfigHelper = ListItemHelperFactory.createWithProgress(ctx, ImageType.fromString("block"), R.integer.b1_column_count);
            break;

        case B_1:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("block"), R.integer.b1_column_count);
            break;

        case B_2:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("block"), R.integer.b2_column_count);
            break;

        case U_4:
            listItemConfigHelper = ListItemHelperFactory.createWithProgress(ctx, ImageType.fromString("square"), R.integer.s1_column_count);
            break;

        case BEINP_S1:
        case S_1:
        case SEARCH_COMPETITIONS:
            // createWithPageTemplate always uses the plain list_item layout, so the stored
            // template value is the only difference among these three.
            listItemConfigHelper = ListItemHelperFactory.createWithPageTemplate(ctx, ImageType.fromString("square"), R.integer.s1_column_count, type.getTemplateValue());
            break;

        case S_2:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("square"), R.integer.s2_column_count);
            break;

        case TL_1:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("tall"), R.integer.tl1_column_count);
            break;

        case TL_2:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("tall"), R.integer.tl2_column_count);
            break;

        case D_5:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("tile"), R.integer.d5_column_count);
            break;

        case D_6:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("poster"), R.integer.d6_column_count);
            break;

        case D_7:
            listItemConfigHelper = ListItemHelperFactory.createListItem(ctx, ImageType.fromString("square"), R.integer.d7_column_count);
            break;

        case H_7:
            // H_7 gets a helper from the no-argument constructor, so this branch sets no image
            // type, layout or calculated width.
            listItemConfigHelper = new ListItemConfigHelper();
            break;

        case TX_1:
            // TX_1 supplies only a layout resource. No image type or width is computed here.
            listItemConfigHelper = new ListItemConfigHelper(R.layout.tx1_link_item);
            break;

        default:
            throw new IllegalStateException(MessageFormat.format("{0} Not identified as a standard list entry template", type));
        }

        // The blank-free list span for every standard template is the integer behind
        // standard_span_count.
        return wrapWithSpan(ctx, listItemConfigHelper, R.integer.standard_span_count);

    }

    /**
     * Same as wrapWithSpan, but it flags the list as pre-paginated. Only the branded builder calls
     * it.
     */
    private static ListConfigHelper createPrePaginated(@NonNull Context ctx,
                                                       @NonNull ListItemConfigHelper listItemConfigHelper,
                                                       @IntegerRes int span) {
        final ListConfigHelper helper = wrapWithSpan(ctx, listItemConfigHelper, span);
        helper.setPrePaginated(true);
        return helper;
    }

    /**
     * The span resource is read twice: here as the width passed to ListConfigHelper, and inside
     * createFeatured as the column count that sizes each item.
     */
    private static ListConfigHelper createContinuousItem(@NonNull Context ctx,
                                                         @NonNull ImageType imageType,
                                                         @IntegerRes int span) {
        final int width = ViewUtils.getResInteger(ctx, span);
        ListItemConfigHelper helper = ListItemHelperFactory.createFeatured(ctx, imageType, span);
        return new ListConfigHelper(helper, width);
    }

    /**
     * Maps the image type configured for the list's first item type to a CS template. A null or
     * empty item-type list, a null or empty configured string, or an unrecognised string all fall
     * back to CS_1; for example, "tile" gives CS_2. page.getList() is dereferenced without a
     * check, so the entry must carry a list.
     */
    @NonNull
    private static RowType resolveContinuousTemplate(@NonNull PageEntry page, @NonNull ConfigActions configModelManager) {
        final RowType sl;
        String imagetype = null;
        final List<ItemList.ItemType> itemTypes = page.getList().getItemTypes();
        if (itemTypes != null && !itemTypes.isEmpty()) {
            // Only the first item type is consulted; later ones are ignored.
            imagetype = configModelManager.getImageTypeFromConfig(itemTypes.get(0));
        }

        if (StringUtils.isNullOrEmpty(imagetype)) {
            sl = RowType.CS_1;
        } else {
            switch (imagetype) {
                case "poster":
                    sl = RowType.CS_1;
                    break;

                case "tile":
                    sl = RowType.CS_2;
                    break;

                case "block":
                    sl = RowType.CS_3;
                    break;

                case "square":
                    sl = RowType.CS_4;
                    break;

                default:
                    sl = RowType.CS_1;
                    break;
            }
        }

        return sl;
    }

    /**
     * Hero carousels size items from the screen width through createHero, and the list config is
     * built without a span value.
     */
    private static ListConfigHelper createHeroConfig(Context ctx, RowType entry) {
        final ListItemConfigHelper listItemConfigHelper;
        switch (entry) {

        case H_1:
        case H_2:
            // Picks hero3x1 on tablets and hero4x3 otherwise. The device check runs on each call.
            listItemConfigHelper = ListItemHelperFactory.createHero(ctx, ImageType.fromString(
                    ViewUtils.isTablet(ctx) ? "hero3x1" : "hero4x3"
            ));
            break;
        case H_5:
            listItemConfigHelper = ListItemHelperFactory.createHero(ctx, ImageType.fromString("wallpaper"));
            break;
        case BEIN_H_5:
            // BEIN_H_5 uses wallpaper on tablets but poster on phones, whereas H_5 and H_6 use
            // wallpaper on every device.
            listItemConfigHelper = ListItemHelperFactory.createHero(ctx, ViewUtils.isTablet(ctx)
                    ? ImageType.fromString("wallpaper") : ImageType.fromString("poster"));
            break;

        case H_6:
            listItemConfigHelper = ListItemHelperFactory.createHero(ctx, ImageType.fromString("wallpaper"));
            break;

        default:
            throw new IllegalStateException(MessageFormat.format("{0} Not identified as a Hero Carousal entry template", entry));
        }

        return new ListConfigHelper(listItemConfigHelper);

    }

    /**
     * Public entry for all non-continuous rows, with STANDARD, CUSTOM and USER sharing the
     * standard builder. Any style not listed throws. Each builder also throws if the RowType does
     * not belong to the chosen style, so style and template must agree.
     */
    public static ListConfigHelper createConfig(Context ctx, RowStyle listStyle, RowType rowType) {
        switch (listStyle) {

        case STANDARD:
        case CUSTOM:
        case USER:
            return createStandardConfig(ctx, rowType);

        case DOUBLE:
            return createDoubleConfig(ctx, rowType);

        case BRANDED:
            return createBrandedConfig(ctx, rowType);

        case HERO_CAROUSAL:
            return createHeroConfig(ctx, rowType);

        default:
            throw new IllegalStateException(MessageFormat.format("{0} Not supported", listStyle));
        }
    }

    /**
     * Resolves the span resource to its integer value before constructing the list config. For
     * example, a resource holding 2 produces a ListConfigHelper with span 2.
     */
    private static ListConfigHelper wrapWithSpan(final Context ctx, final ListItemConfigHelper listItemConfigHelper, @IntegerRes final int spanSize) {
        return new ListConfigHelper(listItemConfigHelper, ViewUtils.getResInteger(ctx, spanSize));
    }
}
