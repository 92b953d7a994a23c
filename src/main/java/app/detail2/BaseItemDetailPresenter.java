/*
 * Backs an item detail page entry by wrapping the page's item in an ItemDetailHelper and answering
 * view questions from it: title, description, genres, images, classification, offers, trailers and
 * runtime. Movie and program pages read these from the item itself, and every other page key reads
 * them from the helper's bucket. All collaborators (account, page, profile, list, analytics and
 * config) are reached through the ContentActions given at construction. setItemDetail swaps the
 * page item, the entry summary and the helper together, so later getters see the new item. Profile
 * update actions reach listeners through a relay only after addProfileUpdateSubscription has wired
 * it.
 */
package app.detail2;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsActions;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemDetailType;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.page.ItemDetailHelper;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.image.ImageType;

import app.page.PageTemplate;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.base.AbstractInstant;

import app.config.Platform;
import app.config.PlatformConfig;

import analytics.events2.ItemEvent;

import app.genre.GenreLink;

import app.model3.Classification;
import app.model3.ClassificationSummary;
import app.model3.Credit;
import axis.log.LogManager;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import app.model3.ItemDetail;
import app.model3.ItemList;
import app.model3.ItemMetadata;
import app.model3.ItemSummary;
import app.model3.Offer;
import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.RowType;

import app.ui.entries.ItemSummaryEntry;

public class BaseItemDetailPresenter extends ItemSummaryEntry {
    private static final String TAG = "x";
    /**
     * PublishRelay never emits terminal events and does not replay earlier actions, so a listener
     * only sees updates forwarded after it subscribes.
     */
    private final com.jakewharton.rxrelay2.PublishRelay<ProfileModel.Action> profileActionSubject = com.jakewharton.rxrelay2.PublishRelay.create();
    protected final ContentActions contentActions;
    protected final AnalyticsActions analyticsActions;
    /**
     * This field is not final because setItemDetail replaces the helper with one built over the
     * new item.
     */
    protected ItemDetailHelper itemDetailHelper;

    public BaseItemDetailPresenter(Page page, PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry);

        this.contentActions = contentActions;

        // The entry's summary must already be an ItemDetail, or this cast throws
        // ClassCastException.
        itemDetailHelper = new ItemDetailHelper((ItemDetail) getItemSummary());
        analyticsActions = contentActions.getAnalyticsActions();
    }

    /**
     * Both dates are judged against the current time: the trailer offer must already have started
     * and the item's offer must not have ended yet. For example, a trailer starting yesterday and
     * an offer ending next week gives true. A missing date on either side gives false.
     */
    private boolean isWithinAvailability(Offer offer, Offer trailerOffer) {
        AbstractInstant trailerOfferStartDate = trailerOffer.getStartDate();
        AbstractInstant offerEndDate = offer.getEndDate();
        if (offerEndDate == null || trailerOfferStartDate == null) {
            return false;
        }
        return trailerOfferStartDate.isBeforeNow() && offerEndDate.isAfterNow();
    }


    private AccountActions getAccountActions() {
        return contentActions.getAccountActions();
    }

    private ConfigModel configModel() {
        return contentActions.getConfigActions().getConfigModel();
    }

    private List<String> getPaths() {
        // A null list becomes empty, so getGenreLinks can compare sizes without checking for null.
        List<String> genrePaths = (isMovieOrProgramDetail() ? getItemDetail() : getBucket()).getGenrePaths();
        return genrePaths != null ? genrePaths : Collections.emptyList();
    }

    private List<String> getGenres() {
        List<String> genres = (isMovieOrProgramDetail() ? getItemDetail() : getBucket()).getGenres();
        return genres != null ? genres : Collections.emptyList();
    }

    private PageActions pageActions() {
        return contentActions.getPageActions();
    }

    /**
     * One trailer offer inside the window is enough, and a trailer with no offers gives false.
     */
    private boolean isOfferActiveForTrailer(Offer offer, ItemSummary trailer) {
        for (Offer trailerOffer : trailer.getOffers()) {
            if (isWithinAvailability(offer, trailerOffer)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBrandImage() {
        return hasImageOfType(ImageType.fromString("brand"));
    }

    /**
     * Every offer must be COMINGSOON. An empty list gives false because the flag starts as
     * !isEmpty(). For [COMINGSOON, AVAILABLE] the loop clears the flag at the second offer and
     * stops.
     */
    public boolean hasComingSoonOffer() {
        List<Offer> offerList = itemDetailHelper.getItemDetail().getOffers();

        boolean comingSoonOffer = !offerList.isEmpty();

        for (Offer offer : offerList) {
            if (!(offer.getAvailability() == Offer.Availability.COMINGSOON)) {
                comingSoonOffer = false;
                break;
            }
        }
        return comingSoonOffer;

    }


    public boolean hasImageOfType(ImageType imageType) {
        // Presence is tested by key only: the image type's string form must be a key of the image
        // map that getAttributes picks. The stored value is not checked.
        return getAttributes().containsKey(imageType.toString());
    }


    public boolean containsCategory(RowType rowType) {
        return StringUtils.contentEquals(this.getTemplate(), rowType.toString());
    }

    /**
     * Returns true when some COMINGSOON offer of the item overlaps in time with some offer of some
     * trailer, using isWithinAvailability. It stops at the first match.
     */
    public boolean hasComingSoonTrailer() {
        // A show-detail page template makes the helper look trailers up with the category-key flag
        // set. buildTrailerGroups, hasMultipleTrailers and hasTrailers derive the flag the same
        // way.
        boolean hasTrailerCategoryKey = PageTemplate.SHOW_DETAIL ==
                PageTemplate.fromString(getPage().getTemplate());

        List<ItemSummary> trailers = itemDetailHelper.getTrailers(hasTrailerCategoryKey);
        if (trailers.isEmpty()) {
            return false;
        }
        for (Offer offer : itemDetailHelper.getItemDetail().getOffers()) {
            if (offer.getAvailability() == Offer.Availability.COMINGSOON) {
                for (ItemSummary trailer : trailers) {
                    if (isOfferActiveForTrailer(offer, trailer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void openPage(String pageName) {
        pageActions().changePage(pageName, false);
    }

    public boolean requestAccountCreateOrSignIn() {
        // When the default platform is HUAWEI this requests sign-in, and on every other platform
        // it requests account creation. The result is whatever the account actions return.
        return PlatformConfig.defaultPlatform != Platform.HUAWEI ?
                contentActions.getAccountActions().requestCreateAccount() :
                contentActions.getAccountActions().requestSignIn();
    }

    public boolean isMovieOrProgramDetail() {
        // The page key is compared against the detail type names. A key matching none of the five
        // types is neither movie/program nor series, and the item-or-bucket getters then fall to
        // the bucket.
        return  StringUtils.contentEquals(getPage().getKey(),ItemDetailType.MOVIE_DETAIL.toString()) ||
                StringUtils.contentEquals(getPage().getKey(),ItemDetailType.PROGRAM_DETAIL.toString());
    }

    public boolean isSeriesDetail() {
        return StringUtils.contentEquals(getPage().getKey(),ItemDetailType.SEASON_DETAIL.toString()) ||
                StringUtils.contentEquals(getPage().getKey(),ItemDetailType.SHOW_DETAIL.toString()) ||
                StringUtils.contentEquals(getPage().getKey(),ItemDetailType.EPISODE_DETAIL.toString());
    }


    public void trackItemEvent(ItemEvent.ItemAction itemAction, Object detail) {
        // The summary here is chosen by the helper from the page key, while trackItemActionEvent
        // sends the entry's own summary.
        analyticsActions.createItemEvent(itemAction, createAnalyticsModel()
                .itemSummary(itemDetailHelper.getItemSummary(getPage().getKey()))
                .detail(detail));
    }

    public void trackItemActionEvent(ItemEvent.ItemAction itemAction, String action, Offer offer) {
        analyticsActions.createItemEvent(itemAction, createAnalyticsModel()
                .itemSummary(getItemSummary())
                .action(action)
                .offer(offer));
    }


    /**
     * Updating the page, the entry summary and the helper together keeps them in step; leaving the
     * helper out would make every getter keep reading the old item.
     */
    public void setItemDetail(ItemDetail itemDetail){
        getPage().setItem(itemDetail);
        setItemSummary(itemDetail);
        itemDetailHelper = new ItemDetailHelper(itemDetail);
    }

    public void updateTrailers() {
        // This replaces the entry's list with a freshly built trailer list, so call it after
        // setItemDetail to reflect the new item.
        getPageEntry().setList(buildTrailerGroups());
    }
    public void addProfileUpdateSubscription(io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        // Each call adds another subscription, so calling it twice forwards every action twice.
        // Disposing the caller's composite stops the forwarding.
        compositeDisposable.add(getProfileModel().getUpdateAction().subscribe(profileActionSubject::accept));
    }

    public List<GenreLink> getGenreLinks() {
        // Genres and paths are paired by index. Mismatched sizes log an error and give an empty
        // list rather than a partial pairing. For example, genres ["drama","comedy"] with two
        // paths give two links, each with a title-cased name and the path at the same index.
        if (getPaths().size() != getGenres().size()) {
            LogManager.getDefaultLogger().error(TAG, "The genres and the paths are not of same size");
        } else {
            if (!getGenres().isEmpty()) {
                List<GenreLink> genreLinks = new ArrayList<>(getGenres().size());
                for (int genreIndex = 0; genreIndex < getGenres().size(); genreIndex++) {
                    // getGenres and getPaths are recomputed on each pass, choosing between item
                    // and bucket again every time.
                    genreLinks.add(new GenreLink(StringUtils.toTitleCase(getGenres().get(genreIndex)), getPaths().get(genreIndex)));
                }
                return genreLinks;
            }
        }

        return Collections.emptyList();
    }

    public List<String> getGroupTitles() {
        List<String> groupTitles = new ArrayList<>();
        for (ItemSummary item : getGroups().getItems()) {
            groupTitles.add(item.getTitle());
        }
        return groupTitles;
    }

    public String getDescription() {
        ItemDetail itemDetail = isMovieOrProgramDetail() ? getItemDetail(): getBucket();
        return itemDetail.getShortDescription();
    }

    public ItemDetail getBucket() {
        return itemDetailHelper.getBucket();
    }

    public Classification getClassification(String classificationId) {
        // The classification is looked up by id in the config model, while the no-argument
        // overload reads it from the item or the bucket.
        return configModel().getClassification(classificationId);
    }

    public Classification getClassification() {
        ItemDetail thisOrBucket = isMovieOrProgramDetail() ? getItemDetail() : getBucket();
        return thisOrBucket.getClassification();
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    public String getCopyright() {
        return itemDetailHelper.getCopyright();
    }

    public List<ItemMetadata> getCustomMetadata() {
        return itemDetailHelper.getCustomMetadataList();
    }

    /**
     * With inMinutes the duration is integer-divided by 60, dropping the remainder: 5400 gives 90
     * and 5399 gives 89. A null duration gives 0 either way.
     */
    public Integer getRuntime(boolean inMinutes) {
        Integer runtime = getItemDetail().getDuration();
        if(runtime != null){
            return inMinutes ? runtime / 60 : runtime;
        }
        return 0;
    }

    public Integer getGroupCount() {
        return itemDetailHelper.getGroupCount();
    }

    public int getGroupDeepLinkItem() {
        return itemDetailHelper.getGroupDeepLinkItem();
    }

    public ItemList getGroups() {
        return itemDetailHelper.getGroups();
    }

    public Map<String, String> getAttributes() {
        return  (isMovieOrProgramDetail() ? getItemDetail() : getBucket()).getImages();
    }

    public Integer getItemCount() {
        return itemDetailHelper.getItemCount();
    }

    protected ItemDetail getItemDetail() {
        return itemDetailHelper.getItemDetail();
    }

    public ItemList getItems() {
        return itemDetailHelper.getItems();
    }

    public ListActions getListActions() {
        return contentActions.getListActions();
    }

    public List<Offer> getOffers() {
        return itemDetailHelper.getOffers();
    }

    public Map<Credit.CreditRole, List<Credit>> getOrderedCredits() {
        return itemDetailHelper.getOrderedCredits();
    }

    public com.jakewharton.rxrelay2.PublishRelay<ProfileModel.Action> getProfileActionSubject() {
        return profileActionSubject;
    }

    public ProfileActions getProfileActions() {
        return contentActions.getProfileActions();
    }

    public ProfileModel getProfileModel() {
        return getProfileActions().getProfileModel();
    }

    public Integer getReleaseYear() {
        return itemDetailHelper.getReleaseYear();
    }

    public ResumePointService getResumePointService() {
        return contentActions.getAccountActions().getResumePointService();
    }

    public String getTitle2() {
        return (isMovieOrProgramDetail() ? getItemDetail() : getBucket()).getTitle();
    }

    public ItemList buildTrailerGroups() {
        ItemList item = new ItemList();
        item.setItems(itemDetailHelper.getTrailers(
                PageTemplate.SHOW_DETAIL == PageTemplate.fromString(getPage().getTemplate())));
        // A null item list from the helper gives size 0, otherwise the size is the trailer count.
        item.setSize(item.getItems() != null ? item.getItems().size() : 0);
        return item;
    }

    public boolean hasMultipleTrailers() {
        boolean hasTrailerCategoryKey = PageTemplate.SHOW_DETAIL ==
                PageTemplate.fromString(getPage().getTemplate());
        // Only more than one trailer counts, so a single trailer gives false.
        return itemDetailHelper.getTrailers(hasTrailerCategoryKey).size()  > 1;
    }

    public boolean hasTrailers() {
        boolean hasTrailerCategoryKey = PageTemplate.SHOW_DETAIL ==
                PageTemplate.fromString(getPage().getTemplate());
        return !itemDetailHelper.getTrailers(hasTrailerCategoryKey).isEmpty();
    }

    public boolean hasItemDetailLoaded() {
        // Only movie and program pages count as loaded; series pages give false even when a
        // summary is present.
        return getItemSummary() != null && isMovieOrProgramDetail();
    }
    public boolean isUserAuthorized() {
        return getAccountActions().isAuthorized();
    }

    /**
     * The entry's text is centred (its text horizontal alignment property).
     */
    public boolean isCenterAligned() {
        // LEFT is the fallback when the property is absent, so an unset entry is not centred.
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, PropertyValue.LEFT) == PropertyValue.CENTER;
    }

    public boolean isSecondaryActionBookmarked() {
        // The bookmark check uses the secondary action item's id, not this item's own id.
        return getProfileModel().isBookmarked(this.itemDetailHelper.getSecondaryActionItemId());
    }
}
