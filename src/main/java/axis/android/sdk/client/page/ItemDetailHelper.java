/*
 * Wraps one ItemDetail and answers page-building questions by following its links up to a
 * container (show or competition), to a group (season or stage), and down to child lists of
 * episodes or matches. Series types (show, season, episode) use show, season and episode links,
 * while custom assets branch on their subtype (competition, stage, event) and use competition,
 * stage and match links. A missing link usually logs an error and yields null, and an unsupported
 * type or subtype throws IllegalStateException. Credits are split into directors, actors and other
 * roles, each group is capped, and the result can be regrouped into a role-keyed map.
 */
package axis.android.sdk.client.page;

import axis.android.sdk.client.content.itementry.ItemDetailSubtype;
import axis.android.sdk.client.content.itementry.ItemDetailType;
import axis.android.sdk.client.content.listentry.ListUtils;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.model3.Credit;
import app.model3.ItemDetail;
import app.model3.ItemList;
import app.model3.ItemMetadata;
import app.model3.ItemSummary;
import app.model3.Offer;
import app.model3.Page;

import axis.log.LogManager;

public class ItemDetailHelper {

    /**
     * The cap applies to each credit group separately, so getSortedCredits returns at most 60
     * credits.
     */
    private static final int MAX_NUMBER_CAST = 20;

    /**
     * Every method reads this item, and it reaches related items only through the item's own
     * links.
     */
    private final ItemDetail itemDetail;

    public ItemDetailHelper(Page page) {
        // Throws NullPointerException with a message naming the page id when the page has no item;
        // the message is formatted even when the item is present.
        this.itemDetail = Objects.requireNonNull(page.getItem(), MessageFormat.format("ItemDetail is not available for page id :{0}", page.getId()));
    }

    /**
     * This constructor has no null check, unlike the Page constructor, so a null detail surfaces
     * only when a method dereferences it.
     */
    public ItemDetailHelper(ItemDetail itemDetail) {
        this.itemDetail = itemDetail;
    }

    private void addCreditWithSort(List<Credit> credits, Credit credit, boolean shouldSort) {
        // Once a group holds 20 entries, further credits are ignored, so the first 20 in input
        // order are kept.
        if (credits.size() < MAX_NUMBER_CAST) {
            credits.add(credit);

            if (shouldSort) {
                // Re-sorts the whole list by role enum order after each addition; Collections.sort
                // is stable, so credits with equal roles keep their insertion order.
                Collections.sort(credits, (credit1, credit2) -> credit1.getRole().compareTo(credit2.getRole()));
            }
        }

    }

    private int calculateStageNumber(int seasonNumber, List<ItemSummary> stages) {
        // Adds one per stage, up to and including the stage whose id matches the item. Starting at
        // -1 with stages [A, B, C] and the item B gives 1, which is B's zero-based position. With
        // no match the result is the start plus the list size (2 here), and an empty list returns
        // the start.
        for (ItemSummary stage : stages) {
            seasonNumber++;
            if (stage.getItemId().equals(itemDetail.getItemId())) {
                break;
            }
        }

        return seasonNumber;
    }

    public static String getItemDescription(ItemSummary item) {
        // Episodes use the short description and custom assets use the ROUND custom property; any
        // other type yields an empty string, not null.
        switch (item.getType()) {

            case EPISODE:
                return item.getShortDescription();
            case CUSTOMASSET:
                return ListUtils.getCustomProperties(item.getCustomFields()).getStringPropertyValue(PropertyKey.ROUND);
            default:
                return "";
        }
    }

    public static String getItemNumber(ItemSummary item) {
        return ItemSummary.ItemType.EPISODE == item.getType() ? String.valueOf(item.getEpisodeNumber()) : "";
    }

    private ItemList getItemListForCustomAssetGetGroups() {
        ItemList itemList = null;
        // A missing subtype returns null without logging.
        if (itemDetail.getSubtype() != null) {
            switch (ItemDetailSubtype.fromString(itemDetail.getSubtype())) {
                case EVENT:
                    itemList = getItemListForEventsGetGroups();
                    break;
                case COMPETITION:
                    // A competition returns its own stages, which may be null; unlike the stage
                    // case, there is no empty fallback.
                    itemList = itemDetail.getStages();
                    break;
                case STAGE:
                    if (itemDetail.getCompetition() != null) {
                        itemList = itemDetail.getCompetition().getStages();
                        // Substitutes an empty list, so a stage whose competition has no stages
                        // still gets a non-null result.
                        if(itemList == null) itemList = new ItemList();
                    } else {
                        LogManager.getDefaultLogger().error("Could not retrieve Season list");
                    }
                    break;
                default:
                    // The message names the item type, not the unsupported subtype.
                    throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a ItemList of seasons", itemDetail.getType()));
            }
        }

        return itemList;
    }

    private ItemList getItemListForEventsGetGroups() {
        // An event reaches its sibling stages through its stage's competition; if either link is
        // missing, this logs an error and returns null.
        if (itemDetail.getStage() != null && itemDetail.getStage().getCompetition() != null) {
            return itemDetail.getStage().getCompetition().getStages();
        }
        LogManager.getDefaultLogger().error("Could not retrieve Season list from Show");
        return null;
    }

    private ItemList getItemListforEvent() {
        // Used by getItems for events: the matches of the event's stage, or null with a logged
        // error when the stage is missing.
        if (itemDetail.getStage() != null) {
            return itemDetail.getStage().getMatches();
        }
        LogManager.getDefaultLogger().error("Could not retrieve Episode list from Season");
        return null;
    }

    public static String getItemTitle(ItemSummary item) {
        switch (item.getType()) {

            case EPISODE:
                return item.getEpisodeName();
            case CUSTOMASSET:
                return item.getTitle();
            default:
                return "";
        }
    }

    public boolean areTrailersAvailable(boolean useShow) {
        // Calls getTrailers twice and returns true only when the list is non-null and non-empty.
        return getTrailers(useShow) != null && !getTrailers(useShow).isEmpty();
    }

    public ItemDetail getBucket() {
        // Finds the top-level container. Movies, programs and shows are their own container, and a
        // season returns its show, which may be null. A custom asset with no subtype, a
        // competition or an event returns itself, and a stage returns its competition.
        switch (itemDetail.getType()) {
            case MOVIE:
            case PROGRAM:
            case SHOW:
                return itemDetail;

            case SEASON:
                return itemDetail.getShow();

            case EPISODE:
                if (itemDetail.getSeason() != null) {
                    return itemDetail.getSeason().getShow();
                } else {
                    LogManager.getDefaultLogger().error("Could not retrieve Show Details from Season");
                }
                // Reached only when an episode has no season; it falls through to return null.
                break;
            case CUSTOMASSET:
                if (itemDetail.getSubtype() != null) {
                    switch (ItemDetailSubtype.fromString(itemDetail.getSubtype())) {
                        case COMPETITION:
                        case EVENT:
                            return itemDetail;
                        case STAGE:
                            return itemDetail.getCompetition();
                        default:
                            throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a show detail object", itemDetail.getType()));
                    }
                } else {
                    return itemDetail;
                }

            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a show detail object", itemDetail.getType()));
        }

        return null;
    }

    public String getCopyright() {
        return itemDetail.getCopyright();
    }

    public List<Credit> getCredits() {
        return itemDetail.getCredits();
    }

    public List<ItemMetadata> getCustomMetadataList() {
        return itemDetail.getCustomMetadata();
    }

    public ItemDetail getGroup() {
        // Finds the middle-level group: a season or stage is its own group, an episode returns its
        // season and an event returns its stage. Movies, programs, shows and competitions throw.
        switch (itemDetail.getType()) {
            case SEASON:
                return itemDetail;
            case EPISODE:
                return itemDetail.getSeason();
            case CUSTOMASSET:
                switch (ItemDetailSubtype.fromString(itemDetail.getSubtype())) {
                    case EVENT:
                        return itemDetail.getStage();
                    case STAGE:
                        return itemDetail;

                    default:
                        throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a season detail object", itemDetail.getType()));
                }
            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a season detail object", itemDetail.getType()));
        }
    }

    public static Integer getGroupNumber(ItemSummary itemSummary) {
        // Here -1 marks any summary that is not a season.
        return ItemSummary.ItemType.SEASON == itemSummary.getType() ? itemSummary.getSeasonNumber() : -1;
    }

    /**
     * Returns the season number used to compare groups, or zero for other item types.
     */
    public Integer getGroupCompareNumber(ItemSummary itemSummary) {
        switch (itemSummary.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                return itemSummary.getSeasonNumber();

            default:
                return 0;
        }
    }


    public Integer getGroupCount() {
        // Series types report the container's available season count, or the item's own count when
        // getBucket returns null (getBucket runs twice). Custom assets and all other types give 0.
        switch (itemDetail.getType()) {

            case SHOW:
            case SEASON:
            case EPISODE:
                return (getBucket() != null) ? getBucket().getAvailableSeasonCount() : itemDetail.getAvailableSeasonCount();

            default:
                return 0;
        }
    }

    /**
     * Returns the index of the group to select: the zero-based season number for shows, seasons
     * and episodes, or the position of the current item among the stages for custom assets.
     */
    public int getGroupDeepLinkItem() {
        int selectedItem = 0;
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                Integer seasonNumber = itemDetail.getSeasonNumber();
                // Season numbers start at one, so season 3 selects index 2; a null or non-positive
                // number keeps index 0. Shows and episodes also read only the item's own season
                // number field.
                if (seasonNumber != null && seasonNumber > 0) {
                    selectedItem = (seasonNumber - 1);
                }
                break;

            case CUSTOMASSET:
                // The stage list comes from the event's stage's competition or from the stage's
                // competition; a competition or any other subtype keeps the empty list and so ends
                // up at -1.
                ItemList itemList = new ItemList();
                switch (ItemDetailSubtype.fromString(itemDetail.getSubtype())) {
                    case EVENT:
                        if (itemDetail.getStage() != null && itemDetail.getStage().getCompetition() != null) {
                            itemList = itemDetail.getStage().getCompetition().getStages();
                        }
                        break;
                    case STAGE:
                        if (itemDetail.getCompetition() != null) {
                            itemList = itemDetail.getCompetition().getStages();
                        }
                        break;
                    default:
                        break;
                }

                if (itemList == null) itemList = new ItemList();

                // Starting from -1 turns the match position into a zero-based index. For a
                // non-empty list with no matching id, the result is the last index.
                selectedItem = calculateStageNumber(-1, itemList.getItems());

                break;
        }

        return selectedItem;
    }

    public String getGroupImageType(Map<String, String> imageTypes) {
        // Only seasons look up an image type, keyed by the SEASON enum's string form; every other
        // type gets null.
        return itemDetail.getType() == ItemSummary.ItemType.SEASON ? imageTypes.get(ItemSummary.ItemType.SEASON.toString()) : null;
    }

    public Integer getGroupNumber() {
        switch (itemDetail.getType()) {
            case SEASON:
                return itemDetail.getSeasonNumber();
            case EPISODE:
                return itemDetail.getSeason().getSeasonNumber();
            default:
                return -1;
        }
    }

    public PropertyValue getGroupOrder(PageEntryProperties pageEntryProperties) {
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                // Series types read the SEASON_ORDER property, passing ascending as the default,
                // and all other types are ascending.
                return pageEntryProperties.getCustomPropertyValue(PropertyKey.SEASON_ORDER, PropertyValue.ASCENDING);
            default:
                return PropertyValue.ASCENDING;
        }
    }

    public ItemList getGroups() {

        // Returns the sibling groups the item sits among. Seasons and episodes reach the seasons
        // through their show, and a missing link logs an error and falls through to return null.
        // Custom assets delegate by subtype, and movies and programs throw.
        switch (itemDetail.getType()) {
            case SHOW:
                return itemDetail.getSeasons();
            case SEASON:
                if (itemDetail.getShow() != null) {
                    return itemDetail.getShow().getSeasons();
                } else {
                    LogManager.getDefaultLogger().error("Could not retrieve Season list");
                }
                break;

            case EPISODE:
                if (itemDetail.getSeason() != null && itemDetail.getSeason().getShow() != null) {
                    return itemDetail.getSeason().getShow().getSeasons();

                } else {
                    LogManager.getDefaultLogger().error("Could not retrieve Season list from Show");
                }
                break;

            case CUSTOMASSET:
                return getItemListForCustomAssetGetGroups();

            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a ItemList of seasons", itemDetail.getType()));
        }

        return null;
    }

    public Integer getItemCount() {
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                return itemDetail.getEpisodeCount();

            default:
                return 0;
        }
    }

    public ItemDetail getItemDetail() {
        return itemDetail;
    }

    public String getItemId() {
        return itemDetail.getItemId();
    }

    public Integer getItemNumber() {
        // Unlike the static variant, which returns an empty string, this returns -1 for
        // non-episodes.
        return ItemSummary.ItemType.EPISODE == getItemDetail().getType() ?
                getItemDetail().getEpisodeNumber() : -1;
    }

    public ItemSummary getItemSummary(String detailType) {
        // Maps a detail-type name to a level: season or stage detail gives getGroup, show or
        // competition detail gives getBucket, and anything else gives the item. detailType must
        // not be null, since equals is called on it, and getGroup or getBucket can still throw.
        if (detailType.equals(ItemDetailType.SEASON_DETAIL.toString()) || detailType.equals(ItemDetailType.CUSTOM_ASSET_STAGE.toString())) {
            return getGroup();
        } else if (detailType.equals(ItemDetailType.SHOW_DETAIL.toString()) || detailType.equals(ItemDetailType.CUSTOM_ASSET_COMPETITION.toString())) {
            return getBucket();
        } else
            return getItemDetail();
    }

    public ItemList getItems() {
        // Returns the child list: episodes for series types. For custom assets it returns the own
        // matches of a stage or competition (empty when absent), or an event's stage matches.
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
                return itemDetail.getEpisodes();
            case EPISODE:
                if (itemDetail.getSeason() != null) {
                    return itemDetail.getSeason().getEpisodes();
                } else {
                    LogManager.getDefaultLogger().error("Could not retrieve Episode list from Season");
                }
                // An episode with no season logs an error and falls through to return null.
                break;
            case CUSTOMASSET:
                if (itemDetail.getSubtype() != null) {
                    switch (ItemDetailSubtype.fromString(itemDetail.getSubtype())) {
                        case EVENT:
                            return getItemListforEvent();
                        case COMPETITION:
                        case STAGE:
                            ItemList itemList = itemDetail.getMatches();
                            if(itemList == null)
                            {
                                itemList = new ItemList();
                            }
                            return itemList;
                        default:
                            throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a ItemList of episodes", itemDetail.getType()));
                    }
                } else {
                    // A custom asset without a subtype returns null without logging.
                    return null;
                }
            default:
                throw new IllegalStateException(MessageFormat.format("{0} is not supported to retrieve a ItemList of episodes", itemDetail.getType()));
        }

        return null;
    }

    public List<Offer> getOffers() {
        return itemDetail.getOffers();
    }

    public Map<Credit.CreditRole, List<Credit>> getOrderedCredits() {
        // Splits the ordered list into contiguous role runs, stored as subList views in insertion
        // order. getSortedCredits keeps each role in a single run, so no key is overwritten by a
        // different run.
        List<Credit> sortedCredits = getSortedCredits();
        Map<Credit.CreditRole, List<Credit>> orderedCredits = new LinkedHashMap<>();

        if (sortedCredits != null && !sortedCredits.isEmpty()) {
            Credit.CreditRole previousRole = sortedCredits.get(0).getRole();
            int lastPartitionEnd = 0;

            for (Credit credit : sortedCredits) {
                Credit.CreditRole currentRole = credit.getRole();

                // A role change closes the previous run at this credit's position. For roles
                // [DIRECTOR, ACTOR, ACTOR, R]: at index 1 DIRECTOR gets [0,1), and at index 3
                // ACTOR gets [1,3).
                if (previousRole != currentRole) {
                    int currentPartitionEnd = sortedCredits.indexOf(credit);

                    orderedCredits.put(previousRole, sortedCredits.subList(lastPartitionEnd, currentPartitionEnd));
                    lastPartitionEnd = currentPartitionEnd;

                } else if (sortedCredits.indexOf(credit) == sortedCredits.size() - 1) {
                    orderedCredits.put(previousRole, sortedCredits.subList(lastPartitionEnd, sortedCredits.size()));
                }

                // Deal with last entry which causes a change
                if (lastPartitionEnd == sortedCredits.size() - 1) {
                    orderedCredits.put(currentRole, sortedCredits.subList(lastPartitionEnd, sortedCredits.size()));
                }

                previousRole = currentRole;
            }
        }
        return orderedCredits;
    }

    public Integer getReleaseYear() {
        return itemDetail.getReleaseYear();
    }

    public String getSecondaryActionItemId() {
        switch (getItemDetail().getType()) {

            case SHOW:
            case SEASON:
            case EPISODE:
                // Series types use the container's id when getBucket finds one; all other types
                // use the item's own id.
                return (getBucket() != null) ? getBucket().getItemId() : getItemId();

            default:
                return getItemId();
        }
    }

    public List<Credit> getSortedCredits() {
        List<Credit> credits = getCredits();
        if (credits == null) {
            // A null credit list yields an immutable empty list.
            return Collections.emptyList();
        }

        List<Credit> actorCredits = new ArrayList<>();
        List<Credit> directorCredits = new ArrayList<>();
        List<Credit> otherCredits = new ArrayList<>();

        List<Credit> sortedCredits = new ArrayList<>(credits.size());

        // Partition based on credit role
        for (Credit credit : credits) {
            // Directors and actors keep their input order; only the remaining roles are sorted as
            // they are added.
            switch (credit.getRole()) {
                case ACTOR:
                    addCreditWithSort(actorCredits, credit, false);
                    break;
                case DIRECTOR:
                    addCreditWithSort(directorCredits, credit, false);
                    break;
                default:
                    addCreditWithSort(otherCredits, credit, true);
                    break;
            }
        }

        // The output holds all directors, then actors, then the other roles.
        sortedCredits.addAll(directorCredits);
        sortedCredits.addAll(actorCredits);
        sortedCredits.addAll(otherCredits);

        return sortedCredits;
    }

    public int getTotalUserRating() {

        // A season with a show reports the show's total, and anything else uses its own total; a
        // null total becomes 0.
        if (itemDetail.getType() == ItemSummary.ItemType.SEASON && itemDetail.getShow() != null) {
            return (itemDetail.getShow().getTotalUserRatings() != null) ? itemDetail.getShow().getTotalUserRatings() : 0;
        } else {
            return (itemDetail.getTotalUserRatings() != null) ? itemDetail.getTotalUserRatings() : 0;
        }
    }

    public List<ItemSummary> getTrailers(boolean useShow) {
        // Falls back to the item's own trailers when useShow is false or the item has no show
        // link.
        return (useShow && itemDetail.getShow() != null) ? itemDetail.getShow().getTrailers() : itemDetail.getTrailers();
    }

    public boolean isGroupDescAvailable(PageEntryProperties pageEntryProperties) {
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                // Series types defer to the SEASON_DESCRIPTION page property, custom assets always
                // return true and other types return false.
                return pageEntryProperties.getBooleanPropertyValue(PropertyKey.SEASON_DESCRIPTION);
            case CUSTOMASSET:
                return true;
            default:
                return false;
        }
    }

    public boolean isImgThumbnailAvailable(PageEntryProperties pageEntryProperties) {
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
                // Only series types consult EPISODE_THUMBNAIL; all other types, custom assets
                // included, return false.
                return pageEntryProperties.getBooleanPropertyValue(PropertyKey.EPISODE_THUMBNAIL);
            default:
                return false;
        }
    }

    public boolean isItemDescAvailable(PageEntryProperties pageEntryProperties) {
        switch (itemDetail.getType()) {
            case SHOW:
            case SEASON:
            case EPISODE:
            case CUSTOMASSET:
                // Custom assets also read EPISODE_DESCRIPTION here, unlike in the thumbnail check.
                return pageEntryProperties.getBooleanPropertyValue(PropertyKey.EPISODE_DESCRIPTION);
            default:
                return false;
        }
    }
}
