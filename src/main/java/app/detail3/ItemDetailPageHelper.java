/*
 * Prepares an item detail page in four ways. It copies the helper's item detail onto entries of
 * item-detail or custom type, chooses which image map to show, and decides whether a hero image
 * applies. It also sets expand and season options on page params from the template subject. The
 * page and its entry list are cached at construction, so getFirstEntry and hasHeroImage read that
 * list. getItemDetail and getBucket come from the superclass.
 */
package app.detail3;

import android.os.Build;

import axis.android.sdk.client.content.itementry.ItemDetailType;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.page.ItemDetailHelper;
import axis.android.sdk.client.page.PageParams;
import axis.android.sdk.client.util.PageUiUtils;
import axis.android.sdk.client.util.image.ImageType;

import app.pageentry.RowType;

import app.util.StringUtils;

import app.page.PageTemplate;

import app.model3.Page;
import app.model3.PageEntry;

import java.util.List;
import java.util.Map;

public class ItemDetailPageHelper extends ItemDetailHelper {
    private final Page page;
    private final List<PageEntry> entries;

    public ItemDetailPageHelper(Page page) {
        super(page);
        this.page = page;
        this.entries = page.getEntries();
    }

    public static ImageType getWallpaperImageType() {
        // Parses the wallpaper image type anew on each call.
        return ImageType.fromString("wallpaper");
    }

    /**
     * Pick default show detail #all
     *
     * @param pageParams        pageParams.
     * @param templateSubjectId subjectId.
     * @return pageParams.
     */
    public static PageParams applyItemDetailParams(PageParams pageParams, String templateSubjectId) {
        // A null or empty subject leaves params unchanged. In every case the same params object is
        // changed in place and returned.
        if (!StringUtils.isNullOrEmpty(templateSubjectId)) {
            ItemDetailType itemDetailType = ItemDetailType.fromString(templateSubjectId);
            switch (itemDetailType) {
                // Show details expand all and select the first season; for example, a SHOW_DETAIL
                // subject gives ALL plus FIRST.
                case SHOW_DETAIL:
                    pageParams.setItemDetailExpand(ItemParams.ExpandType.ALL.toString());
                    pageParams.setItemDetailSelectSeason(ItemParams.SelectSeason.FIRST.toString());
                    break;
                // These types expand all but set no season; any other type leaves params
                // untouched.
                case EPISODE_DETAIL:
                case SEASON_DETAIL:
                case CUSTOM_ASSET_COMPETITION:
                case CUSTOM_ASSET_STAGE:
                case CUSTOM_ASSET_MATCH:
                case CUSTOM_ASSET_DETAIL:
                    pageParams.setItemDetailExpand(ItemParams.ExpandType.ALL.toString());
                    break;
                default:
                    break;
            }
        }
        return pageParams;
    }

    private boolean isDetailType(PageTemplate screenId) {
        return (screenId == PageTemplate.MOVIE_DETAIL
                || screenId == PageTemplate.PROGRAM_DETAIL
                || screenId == PageTemplate.CHANNEL_DETAIL);
    }

    private static boolean isItemDetailEntry(PageEntry pageEntry) {
        return (pageEntry.getType() == PageEntry.EntryType.ITEMDETAILENTRY
                || pageEntry.getType() == PageEntry.EntryType.CUSTOMENTRY);
    }

    private void applyItemDetail(PageEntry pageEntry) {
        pageEntry.setItem(getItemDetail());
    }

    protected void applyItemDetailToEntries(List<PageEntry> pageEntries) {
        // Streams need API 24 (N). Older devices take the loop, which applies the same two-type
        // test inline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pageEntries
                    .stream()
                    .filter(ItemDetailPageHelper::isItemDetailEntry)
                    .forEach(this::applyItemDetail);
        } else {
            for (PageEntry pageEntry : pageEntries) {
                if (pageEntry.getType() == PageEntry.EntryType.ITEMDETAILENTRY || pageEntry.getType() == PageEntry.EntryType.CUSTOMENTRY) {
                    pageEntry.setItem(this.getItemDetail());
                }
            }
        }
    }

    public Map<String, String> getDetailParams() {
        // Movie, program and channel templates take their images from the item detail; any other
        // template uses the bucket's images.
        return (isDetailType(PageTemplate.fromString(page.getTemplate())) ? getItemDetail() : getBucket()).getImages();
    }

    public PageEntry getFirstEntry() {
        // Uses List.get(0), so an empty entry list throws rather than returning null.
        return entries.get(0);
    }

    protected boolean hasHeroImage() {
        PageEntry pageEntry = getFirstEntry();
        // A hero image needs a wallpaper image in the detail images and a first row with one of
        // four header templates: DH_1, BEIN_DH_1, DH_2 or BEIN_DH_2.
        if (pageEntry != null
                && PageUiUtils.isImageAvailable(getWallpaperImageType(), getDetailParams())) {
            RowType rowType = RowType.fromString(pageEntry.getTemplate());
            return (rowType == RowType.DH_1 || rowType == RowType.BEIN_DH_1 || rowType == RowType.DH_2 || rowType == RowType.BEIN_DH_2);
        }
        return false;
    }
}
