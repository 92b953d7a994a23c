/*
 * Gives callers one place to read account and current-profile data and to load user lists. Account
 * fields come from the AccountModel held by AccountActions, and profile fields come from the
 * ProfileModel held by ProfileActions. Both models are fetched again on each call, so every value
 * reflects what those models hold at that moment. The class also builds payload objects
 * (AppPlanDetails, PayloadUserProfile, PayloadPlan) from that data and routes list ids through
 * ListItemType to the ProfileActions loaders. Sign-in, profile switching and PIN validation are
 * passed straight to the action objects.
 */
package axis.android.sdk.client.account;

import android.text.TextUtils;

import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.account.profile.ProfileType;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListParams;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.jakewharton.rxrelay2.PublishRelay;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.payload.AppPlanDetails;
import app.payload.PayloadPlan;
import app.payload.PayloadUserProfile;

import org.joda.time.DateTime;

import app.model3.ItemList;
import app.model3.ProfileDetail;
import app.model3.ProfileSummary;
import app.model3.Subscription;

import axis.log.LogManager;

import io.reactivex.Completable;
import io.reactivex.Single;

public class AccountContentHelper {

    private static final String MASK_CHAR = "*";
    /**
     * REGEX matches one character at a time: a digit, a lowercase letter or a comma.
     * getMaskedUserId turns each match into MASK_CHAR.
     */
    private static final String REGEX = "[0-9,a-z]";
    /**
     * Category labels that getProfileCategory returns for the current profile.
     */
    private static final String PROFILE_CATEGORY_PRIMARY = "Primary";
    private static final String PROFILE_CATEGORY_SECONDARY = "Secondary";
    private static final String PROFILE_CATEGORY_KIDS = "Kids";
    /**
     * Labels that getSubscriptionStatus returns, one for each known
     * Subscription.SubscriptionStatus value.
     */
    private static final String SUBSCRIPTION_STATUS_DRAFT = "Draft";
    private static final String SUBSCRIPTION_STATUS_ACTIVE = "Active";
    private static final String SUBSCRIPTION_STATUS_PENDING_ACTIVATION = "PendingActivation";
    private static final String SUBSCRIPTION_STATUS_CANCELLED = "Cancelled";
    private static final String SUBSCRIPTION_STATUS_EXPIRED = "Expired";
    private static final String SUBSCRIPTION_STATUS_SUSPENDED = "Suspended";
    /**
     * Promo value set on every PayloadPlan from getPlans when the account is flagged VIP.
     */
    private static final String PLAN_PROMO = "VIP";

    private final AccountActions accountActions;
    private final ProfileActions profileActions;

    public AccountContentHelper(AccountActions accountActions, ProfileActions profileActions) {
        this.accountActions = accountActions;
        this.profileActions = profileActions;
    }

    /**
     * Primary is checked first, so a primary profile whose segments include the KIDS type still
     * reports Primary. Otherwise a KIDS segment gives Kids, and anything else, including null
     * segments, gives Secondary.
     */
    private String getProfileCategory() {
        if (isCurrentProfilePrimary()) {
            return PROFILE_CATEGORY_PRIMARY;
        }
        if (getProfileSegments() != null && getProfileSegments().contains(ProfileType.KIDS.toString())) {
            return PROFILE_CATEGORY_KIDS;
        }
        return PROFILE_CATEGORY_SECONDARY;
    }

    /**
     * Joins the segments with commas and no spaces, e.g. [kids, sports] becomes "kids,sports".
     */
    private String getProfileSegment(ProfileSummary profileSummary) {
        return TextUtils.join(",", profileSummary.getSegments());
    }

    /**
     * Maps the six known statuses to their labels. Any other enum value yields null, which
     * getPlans passes on as the plan status.
     */
    private String getSubscriptionStatus(Subscription.SubscriptionStatus subscriptionStatus) {
        switch (subscriptionStatus) {
            case DRAFT:
                return SUBSCRIPTION_STATUS_DRAFT;
            case ACTIVE:
                return SUBSCRIPTION_STATUS_ACTIVE;
            case PENDINGACTIVATION:
                return SUBSCRIPTION_STATUS_PENDING_ACTIVATION;
            case CANCELLED:
                return SUBSCRIPTION_STATUS_CANCELLED;
            case EXPIRED:
                return SUBSCRIPTION_STATUS_EXPIRED;
            case SUSPENDED:
                return SUBSCRIPTION_STATUS_SUSPENDED;
            default:
                return null;
        }
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }

    public boolean getAccountMarketingUpdates() {
        return getAccountModel().getAccountMarketingUpdates();
    }

    public AccountModel getAccountModel() {
        return accountActions.getAccountModel();
    }

    public String getAccountName() {
        return getAccountModel().getAccountName();
    }

    public PublishRelay<AccountModel.Action> getAccountUpdates() {
        return getAccountModel().getUpdateAction();
    }

    /**
     * Returns every subscription the account holds, not filtered by status, and an empty list when
     * no Account is loaded.
     */
    public List<Subscription> getActiveSubscriptions() {
        return getAccountModel().getSubscriptions();
    }

    public String getAddress() {
        return getAccountModel().getAccountAddress();
    }

    public String getCountry() {
        return getAccountModel().getAccountCountry();
    }

    public String getCountryName() {
        return getAccountModel().getAccountCountryName();
    }

    public String getEmail() {
        return getAccountModel().getAccountEmail();
    }

    public String getLastName() {
        return getAccountModel().getLastName();
    }

    /**
     * Each digit, lowercase letter or comma is replaced by "*", while uppercase letters and other
     * characters stay, e.g. "ab-12X" becomes "**-**X". The result is null when no id is known.
     */
    public String getMaskedUserId() {
        return getUserId() != null ? getUserId().replaceAll(REGEX, MASK_CHAR) : null;
    }

    public String getMinRatingPlaybackGuard() {
        // Unlike the other getters here, this one tolerates a null AccountModel and then returns
        // null.
        return getAccountModel() != null ? getAccountModel().getMinRatingPlaybackGuard() : null;
    }

    public String getName() {
        return getAccountModel().getUserName();
    }

    /**
     * Null when the model has no Account loaded.
     */
    public String getPartner() {
        return getAccountModel().getAccount() != null ? getAccountModel().getAccount().getPartner() : null;
    }

    /**
     * Built only when the profile model holds a ProfileDetail. It carries the current profile id,
     * the category from getProfileCategory and the profile PIN flag; otherwise null is returned.
     */
    public AppPlanDetails getPayloadUserProfile() {
        if (getProfileDetail() != null) {
            return new AppPlanDetails(getProfileId(), getProfileCategory(), getPinEnabled());
        }

        return null;
    }

    /**
     * Builds one payload per ProfileSummary, in account order, each with its comma-joined
     * segments. Returns null rather than an empty list when there are no profiles, e.g. when no
     * Account is loaded.
     */
    public List<PayloadUserProfile> getPayloadUserProfiles() {
        final List<PayloadUserProfile> profiles = new ArrayList<>();
        for (ProfileSummary profileSummary : getProfiles()) {
            profiles.add(new PayloadUserProfile(profileSummary.getProfileId(), getProfileSegment(profileSummary)));
        }
        return profiles.isEmpty() ? null : profiles;
    }

    public String getPhone() {
        return getAccountModel().getAccountPhone();
    }

    public boolean getPinEnabled() {
        return profileActions.getProfileModel().getPinEnabled();
    }

    /**
     * Converts each subscription on the account into one PayloadPlan, keeping list order. No
     * subscriptions gives an empty list, not null.
     */
    public List<PayloadPlan> getPlans() {
        final List<PayloadPlan> plans = new ArrayList<>();
        for (Subscription subscription : getActiveSubscriptions()) {
            final String id = subscription.getPlanId();
            final String title = subscription.getPlanTitle();
            final String price = subscription.getPrice().toString();
            final String currency = subscription.getCurrency();
            // category is always null, and the second and seventh PayloadPlan constructor
            // arguments are also passed as null.
            final String category = null;
            // The type, payment method and interval fields become null when their source is null;
            // price and expiry are converted without a check.
            final String type = subscription.getPlan() != null ? subscription.getPlan().getType().toString() : null;
            final String paymentMethod = subscription.getPaymentMethod() != null ? subscription.getPaymentMethod().toString() : null;
            String promo = null;
            final String expiry = subscription.getCardExpirationMonth().toString();
            final String interval = subscription.getBillingPeriodType() != null ? subscription.getBillingPeriodType().toString() : null;
            final boolean trial = subscription.getIsTrialPeriod();
            // The next billing date fills the startDate slot of PayloadPlan.
            final DateTime startDate = subscription.getNextBillingDate();
            final String status = getSubscriptionStatus(subscription.getStatus());
            // isDeletable takes the subscription's renewable flag.
            final boolean isDeletable = subscription.getIsRenewable();

            // The VIP check is made per account, so either every plan in the list gets the promo
            // or none does.
            if (isVipAccount()) {
                promo = PLAN_PROMO;
            }

            final PayloadPlan payloadPlan = new PayloadPlan(id, null, title, price, currency, category, null, type, paymentMethod,
                    promo, expiry, interval, trial, startDate, status, isDeletable);

            plans.add(payloadPlan);
        }

        return plans;
    }

    public String getPrimaryProfileId() {
        return getAccountModel().getPrimaryProfileId();
    }

    public ProfileActions getProfileActions() {
        return profileActions;
    }

    public ProfileSummary getProfileById(String profileId) {
        return getAccountModel().getProfileById(profileId);
    }

    public String getProfileColor() {
        return profileActions.getProfileModel().getProfileColor();
    }

    public ProfileDetail getProfileDetail() {
        return profileActions.getProfileModel().getProfile();
    }

    public String getProfileId() {
        return profileActions.getProfileModel().getProfileId();
    }

    protected ProfileModel getProfileModel() {
        return profileActions.getProfileModel();
    }

    public List<String> getProfileSegments() {
        return profileActions.getProfileModel().getSegments();
    }

    public BehaviorRelay<ProfileModel.Action> getProfileUpdates() {
        return getProfileModel().getUpdateAction();
    }

    /**
     * The profile name is passed through StringUtils.toTitleCase.
     */
    public String getProfileUserName() {
        return StringUtils.toTitleCase(profileActions.getProfileModel().getProfileName());
    }

    /**
     * Returns an empty list when no Account is loaded, as AccountModel.getProfiles does.
     */
    public List<ProfileSummary> getProfiles() {
        return getAccountModel().getProfiles();
    }

    /**
     * String form of the ScheduleChannelIds from AccountModel.getSegmentationTags, which is the
     * sorted union of account, profile and 4K segments.
     */
    public String getSegmentationTags() {
        return getAccountModel().getSegmentationTags().toString();
    }

    public String getSubscription() {
        return getAccountModel().getSubscription();
    }

    public String getSubscriptionUserId() {
        // Falls back to an empty string, not null, when no Account is loaded.
        return getAccountModel().getAccount() != null ? getAccountModel().getAccount().getSubscriptionUserId() : "";
    }

    public String getUsedTrialPeriod() {
        // The used-free-trial flag as text through String.valueOf, or null when no Account is
        // loaded.
        return getAccountModel().getAccount() != null ? String.valueOf(getAccountModel().getAccount().getUsedFreeTrial()) : null;
    }

    public String getUserId() {
        return getAccountModel().getAccountId();
    }

    /**
     * An id that ListItemType.fromString maps to DEFAULT_LIST counts as unknown. It never reaches
     * resolveItemList; an IllegalStateException naming the id is handed to Single.error instead.
     */
    public Single<ItemList> getUserRelatedItemList(String listId, ListParams listParams) {
        final ListItemType entryType = ListItemType.fromString(listId);
        if (entryType != ListItemType.DEFAULT_LIST) {
            return resolveItemList(entryType, listParams);
        } else {
            return Single.error(
                    new IllegalStateException(String.format("User entry related list Id is not valid : %s", listId)));
        }
    }

    public boolean isAuthorized() {
        return accountActions.isAuthorized();
    }

    public boolean isCurrentProfilePrimary() {
        // True only when the account's primary profile id equals the profile model's current id.
        // equals is called on the primary id.
        return getPrimaryProfileId().equals(getProfileId());
    }

    public boolean isPinEnabled() {
        return getAccountModel().isPinEnabled();
    }

    public boolean isPrimaryProfile(String profileId) {
        return getAccountModel().isPrimaryProfile(profileId);
    }

    public boolean isSwitchProfileAvailable() {
        return accountActions.isSwitchProfileAvailable();
    }

    public Boolean isVipAccount() {
        // Boxed Boolean: false when no Account is loaded, otherwise whatever the Account reports.
        return getAccountModel().getAccount() != null ? getAccountModel().getAccount().getIsVipAccount() : false;
    }

    public Single<ItemList> loadBookmarksList(ListParams listParams) {
        return profileActions.getBookmarksList(listParams);
    }

    public Single<ItemList> loadContinueWatchingList(ListParams listParams) {
        return profileActions.getContinueWatchingList(listParams);
    }

    public Single<ItemList> loadEntitlementList(ListParams listParams) {
        // Returns a Single that never emits a value or an error, so a subscriber keeps waiting
        // until it disposes. resolveItemList sends ENTITLEMENTS here.
        return Single.never();
    }

    public Single<ItemList> loadLibraryList(ListParams listParams) {
        // Returns the same never-emitting Single as loadEntitlementList and is reached through
        // resolveItemList for LIBRARY.
        return Single.never();
    }

    public Single<ItemList> loadRatingsList(ListParams listParams) {
        return profileActions.getRatingsList(listParams);
    }

    public Single<ItemList> loadWatchedList(ListParams listParams) {
        return profileActions.getWatchedList(listParams);
    }

    public void requestSignIn() {
        accountActions.requestSignIn();
    }

    public void requestSwitchProfile() {
        accountActions.requestSwitchProfile();
    }

    /**
     * Supported types go to their matching loader. Any other type is logged and gets Single.never().
     */
    public Single<ItemList> resolveItemList(ListItemType entryType, ListParams listParams) {
        switch (entryType) {
            case CONTINUE_WATCHING:
                return loadContinueWatchingList(listParams);
            case BOOKMARKS:
                return loadBookmarksList(listParams);
            case WATCHED:
                return loadWatchedList(listParams);
            case RATED:
                return loadRatingsList(listParams);
            case ENTITLEMENTS:
                return loadEntitlementList(listParams);
            case LIBRARY:
                return loadLibraryList(listParams);
            default:
                LogManager.getDefaultLogger().debug(entryType + " : List item type is not supported");
                return Single.never();
        }
    }

    public Completable validatePin(String pin, String listId) {
        // PIN checking for the given list id is delegated to ProfileActions, and that call decides
        // whether the Completable completes or errors.
        return profileActions.validatePin(pin, listId);
    }
}
