/*
 * Holds the loaded Account and the plans offered to it, and answers account queries with fallbacks
 * when no Account is set. Those fallbacks are null for text, empty lists for collections, false
 * for flags, and the SessionManager's id for the account id. Changes are announced as Action
 * values on a PublishRelay, either by addProfile or by callers through notifyModelUpdates. Only
 * getAccount, getAccountAvailablePlans, setAccount and setAccountAvailablePlans are synchronized;
 * the other getters read the account field directly. Segment tags merge account segments,
 * ProfileModel segments and a device flag from SessionManager.
 */
package axis.android.sdk.client.account;

import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.config.ConfigModel;

import com.jakewharton.rxrelay2.PublishRelay;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import params.ScheduleChannelIds;

import app.model3.Account;
import app.model3.BeinAppConfigSubscription;
import app.model3.BeinEntitlement;
import app.model3.Plan;
import app.model3.ProfileSummary;
import app.model3.Subscription;

import axis.log.LogManager;

public class AccountModel {

    private final static String TAG = AccountModel.class.getSimpleName();
    /**
     * A PublishRelay delivers each Action only to the subscribers present at that moment and
     * replays no past event.
     */
    private final PublishRelay<Action> updateAction = PublishRelay.create();

    private Account account;
    private List<Plan> accountAvailablePlans;

    private final ProfileModel profileModel;
    private final ConfigModel configModel;
    private final SessionManager sessionManager;

    public enum Action {
        PROFILE_ADDED, PROFILE_MODIFIED, PROFILE_DELETED, SIGN_IN, SUBSCRIBE, SIGN_IN_CANCELED, REQUEST_SIGN_IN, REQUEST_SWITCH_PROFILE,
        REQUEST_SUBSCRIPTION_PLANS, REQUEST_CREATE_ACCOUNT, REQUEST_SIGN_OUT, SIGN_OUT, CHANGE_PIN,
        REQUEST_CHANGE_PIN, REQUEST_CHANGE_PIN_CANCEL, ACCOUNT_UPDATED, DEVICE_QUERIED, DEVICE_REQUEST_FAIL

    }

    public AccountModel(ProfileModel profileModel, ConfigModel configModel, SessionManager sessionManager) {
        this.profileModel = profileModel;
        this.configModel = configModel;
        this.sessionManager = sessionManager;
    }

    /**
     * The profile count goes to SessionManager even when no Account is set. In that case the count
     * is 0 and no PROFILE_ADDED event fires.
     */
    public void addProfile(ProfileSummary profileSummary) {
        if (account != null) {
            account.addProfile(profileSummary);
            updateAction.accept(Action.PROFILE_ADDED);
        } else {
            LogManager.getDefaultLogger().debug(TAG, "Profile could not be added as Account is not available");
        }
        sessionManager.addProfileCount(getProfileCount());
    }

    public synchronized Account getAccount() {
        return account;
    }

    public String getAccountAddress() {
        return account != null && account.getAccountAddress() != null ? account.getAccountAddress() : null;
    }

    public synchronized List<Plan> getAccountAvailablePlans() {
        return accountAvailablePlans;
    }

    public String getAccountCountry() {
        return account != null && account.getAccountCountry() != null ? account.getAccountCountry() : null;
    }

    public String getAccountCountryName() {
        // Uses an empty language with the account country code, and getDisplayCountry then names
        // the country in the default locale. For example, "FR" gives "France" under an English
        // locale, and no country gives an empty string.
        Locale accountLocale = new Locale("", getAccountCountry() != null ? getAccountCountry() : "");
        return accountLocale.getDisplayCountry();
    }

    public String getAccountEmail() {
        return account != null ? account.getEmail() : null;
    }

    public String getAccountId() {
        // Falls back to the id held by SessionManager when no Account is loaded.
        return this.account != null ? account.getId() : sessionManager.getAccountId();
    }

    public boolean getAccountMarketingUpdates() {
        return account != null && account.getMarketingEnabled() != null ? account.getMarketingEnabled() : false;
    }

    public String getAccountName() {
        return account != null ? account.getAccountName() : null;
    }

    public String getAccountPhone() {
        return account != null && account.getAccountPhone() != null ? account.getAccountPhone() : null;
    }

    public BeinAppConfigSubscription getAppConfigSubscription() {
        return configModel != null ? configModel.getSubscription() : null;
    }

    public List<BeinEntitlement> getEntitlements() {
        return account != null ? account.getEntitlements() : Collections.emptyList();
    }

    public String getLastName() {
        return account != null ? account.getLastName() : null;
    }

    public String getMinRatingPlaybackGuard() {
        return account != null ? account.getMinRatingPlaybackGuard() : null;
    }

    public String getPrimaryProfileId() {
        return account != null ? account.getPrimaryProfileId() : null;
    }

    /**
     * Scans the profiles in order and returns the first whose id matches under
     * StringUtils.contentEquals, or null. With no Account the list is empty, so the result is
     * null.
     */
    public ProfileSummary getProfileById(String profileId) {
        for (ProfileSummary profile : getProfiles()) {
            if (StringUtils.contentEquals(profileId, profile.getProfileId())) {
                return profile;
            }
        }
        return null;
    }

    public int getProfileCount() {
        return account != null ? account.getProfiles().size() : 0;
    }

    public List<ProfileSummary> getProfiles() {
        return account != null ? account.getProfiles() : Collections.emptyList();
    }

    public ScheduleChannelIds getSegmentationTags() {
        // A TreeSet keeps the result sorted and free of duplicates. For example, account segments
        // [sports, kids] and profile segments [kids, news] on a 4K device give [kids, news,
        // sports, uhd].
        Set<String> combinedSegments = new TreeSet<>();
        Set<String> accountSegments = !getSegments().isEmpty() ? new HashSet<>(getSegments()) : new HashSet<>();
        Set<String> profileSegments = !profileModel.getSegments().isEmpty() ? new HashSet<>(profileModel.getSegments())
                : new HashSet<>();

        combinedSegments.addAll(accountSegments);
        combinedSegments.addAll(profileSegments);

        // 4K-capable devices additionally get the UHD segment
        if (sessionManager.is4kDevice() != 0) {
            Set<String> additional4kSegments = new HashSet<>();
            additional4kSegments.add("uhd");
            combinedSegments.addAll(additional4kSegments);
        }

        return new ScheduleChannelIds(new ArrayList<>(combinedSegments));
    }

    public List<String> getSegments() {
        return account != null ? account.getSegments() : Collections.emptyList();
    }

    public String getSubscription() {
        return account != null ? account.getSubscriptionCode() : null;
    }

    public List<Subscription> getSubscriptions() {
        return account != null ? account.getSubscriptions() : Collections.emptyList();
    }

    public PublishRelay<Action> getUpdateAction() {
        return updateAction;
    }

    public String getUserName() {
        return account != null ? account.getFirstName() + " " + account.getLastName() : null;
    }

    /**
     * Renewable subscriptions count as active, and the loop stops at the first one found.
     */
    public Boolean hasActiveSubscriptions() {
        Boolean hasActiveSubscription = false;
        for (Subscription subscription : getSubscriptions()) {
            if (subscription.getIsRenewable()) {
                hasActiveSubscription = true;
                break;
            }
        }
        return hasActiveSubscription;
    }

    /**
     * True when there are no subscriptions or when every subscription's plan disables casting for
     * mobile. A single plan that allows casting makes it false, so plans with flags [true, false]
     * give false.
     */
    public Boolean isCastingDisableForMobile() {
        Boolean isCastingDisable = true;
        if (!getSubscriptions().isEmpty()) {
            for (Subscription subscription : getSubscriptions()) {
                if (!subscription.getPlan().getIsCastingDisableForMobile()) {
                    isCastingDisable = false;
                    break;
                }
            }
        }
        return isCastingDisable;
    }

    /**
     * Any entitlement with zero or more remaining downloads grants download; only negative counts
     * fail. So [-1, 0] returns true, and an empty list returns false.
     */
    public boolean isEntitledToDownload() {
        for (BeinEntitlement entitlement : getEntitlements()) {
            if (entitlement.getRemainingDownloads() >= 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isPinEnabled() {
        return account != null && account.getPinEnabled();
    }

    public boolean isPrimaryProfile(String profileId) {
        // A null or empty primary id makes every profile non-primary, even an empty profileId.
        return !StringUtils.isNullOrEmpty(getPrimaryProfileId()) && StringUtils.contentEquals(profileId, getPrimaryProfileId());
    }

    /**
     * Lets callers publish any Action to the current subscribers of updateAction.
     */
    public void notifyModelUpdates(Action modelAction) {
        updateAction.accept(modelAction);
    }

    public synchronized void setAccount(Account account) {
        this.account = account;
    }

    public synchronized void setAccountAvailablePlans(List<Plan> availablePlans) {
        // The caller's list is filtered in place through the iterator and then kept by reference,
        // so the list must support remove. hasActiveSubscriptions is evaluated again for each
        // plan. For example, with a renewable subscription, [basic, sports-addon] becomes
        // [sports-addon]; without one, nothing is removed.
        Iterator<Plan> iterator = availablePlans.iterator();
        // With an active subscription only add-on plans stay available
        while(iterator.hasNext()) {
            Plan plan = iterator.next();
            // showPlan is true for plans whose categories lack "addon", and those are the plans
            // removed.
            Boolean showPlan = !plan.getCategories().contains("addon");
            if (hasActiveSubscriptions() && showPlan) {
                iterator.remove();
            }
        }
        this.accountAvailablePlans = availablePlans;
    }
}
