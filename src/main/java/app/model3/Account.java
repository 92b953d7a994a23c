/*
 * Models the account record the API returns, which Gson fills from JSON keys and which passes
 * between Android components as a Parcelable. Apart from addProfile, which appends to the profile
 * list, the class only exposes values: getters hand out the stored values and the live lists
 * themselves. writeToParcel and the Parcel constructor move all twenty-two fields in one fixed
 * order. equals and hashCode cover the same twenty-two fields, so two accounts are equal only when
 * every field matches, including list contents.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The signed-in account: its owner's details, profiles, subscriptions, entitlements and settings.
 */
public class Account implements Parcelable {
    /**
     * Android's Parcel machinery looks up CREATOR to rebuild an Account. It delegates to the
     * Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
    @SerializedName("id")
    private String id = null;
    @SerializedName("email")
    private String email = null;
    @SerializedName("firstName")
    private String firstName = null;
    @SerializedName("lastName")
    private String lastName = null;
    @SerializedName("accountName")
    private String accountName = null;
    @SerializedName("accountAddress")
    private String accountAddress = null;
    @SerializedName("accountCountry")
    private String accountCountry = null;
    @SerializedName("accountPhone")
    private String accountPhone = null;
    /**
     * The flag fields are boxed Booleans left null by default, so a missing key stays distinct
     * from an explicit false. Callers that unbox them must handle null.
     */
    @SerializedName("marketingEnabled")
    private Boolean marketingEnabled = null;
    @SerializedName("pinEnabled")
    private Boolean pinEnabled = null;
    /**
     * Kept as the string the API sends. AccountUpdateRequest sends a value under the same key to
     * change it.
     */
    @SerializedName("minRatingPlaybackGuard")
    private String minRatingPlaybackGuard = null;
    @SerializedName("primaryProfileId")
    private String primaryProfileId = null;
    /**
     * Lists start empty rather than null, so a response that omits the key still gives callers an
     * empty list. A key that is present with a JSON null replaces the list with null.
     */
    @SerializedName("profiles")
    private List<ProfileSummary> profiles = new ArrayList<>();
    @SerializedName("segments")
    private List<String> segments = new ArrayList<>();
    @SerializedName("subscriptionCode")
    private String subscriptionCode = null;
    @SerializedName("subscriptions")
    private List<Subscription> subscriptions = new ArrayList<>();
    @SerializedName("entitlements")
    private List<BeinEntitlement> entitlements = new ArrayList<>();
    @SerializedName("partner")
    private String partner = null;
    @SerializedName("partnerLongId")
    private String partnerLongId = null;
    @SerializedName("subscriptionUserId")
    private String subscriptionUserId = null;
    @SerializedName("usedFreeTrial")
    private Boolean usedFreeTrial = null;
    @SerializedName("isVipAccount")
    private Boolean isVipAccount = null;

    public Account() {}

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    public String getAccountCountry() {
        return accountCountry;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public Boolean getMarketingEnabled() {
        return marketingEnabled;
    }

    public Boolean getPinEnabled() {
        return pinEnabled;
    }

    public String getMinRatingPlaybackGuard() {
        return minRatingPlaybackGuard;
    }

    public String getPrimaryProfileId() {
        return primaryProfileId;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through it change this account,
     * including its equals and hashCode results.
     */
    public List<ProfileSummary> getProfiles() {
        return profiles;
    }

    public List<String> getSegments() {
        return segments;
    }

    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public List<BeinEntitlement> getEntitlements() {
        return entitlements;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerLongId() {
        return partnerLongId;
    }

    public String getSubscriptionUserId() {
        return subscriptionUserId;
    }

    public Boolean getUsedFreeTrial() {
        return usedFreeTrial;
    }

    public Boolean getIsVipAccount() {
        return isVipAccount;
    }

    /**
     * Appends to the same list that getProfiles returns. Duplicates are not checked, so adding an
     * equal profile twice stores it twice.
     */
    public void addProfile(ProfileSummary profile) {
        profiles.add(profile);
    }

    /**
     * Compares every field with Objects.equals, so two nulls count as equal and lists compare
     * element by element in order. Using getClass rather than instanceof keeps a subclass from
     * equalling an Account.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Account other = (Account) o;
        return Objects.equals(this.id, other.id) && Objects.equals(this.email, other.email) && Objects.equals(this.firstName, other.firstName) && Objects.equals(this.lastName, other.lastName) && Objects.equals(this.accountName, other.accountName) && Objects.equals(this.accountAddress, other.accountAddress) && Objects.equals(this.accountCountry, other.accountCountry) && Objects.equals(this.accountPhone, other.accountPhone) && Objects.equals(this.marketingEnabled, other.marketingEnabled) && Objects.equals(this.pinEnabled, other.pinEnabled) && Objects.equals(this.minRatingPlaybackGuard, other.minRatingPlaybackGuard) && Objects.equals(this.primaryProfileId, other.primaryProfileId) && Objects.equals(this.profiles, other.profiles) && Objects.equals(this.segments, other.segments) && Objects.equals(this.subscriptionCode, other.subscriptionCode) && Objects.equals(this.subscriptions, other.subscriptions) && Objects.equals(this.entitlements, other.entitlements) && Objects.equals(this.partner, other.partner) && Objects.equals(this.partnerLongId, other.partnerLongId) && Objects.equals(this.subscriptionUserId, other.subscriptionUserId) && Objects.equals(this.usedFreeTrial, other.usedFreeTrial) && Objects.equals(this.isVipAccount, other.isVipAccount);
    }

    /**
     * Hashes the same fields that equals compares, so equal accounts get equal hashes. Changing a
     * list after the account is stored in a HashSet, or used as a HashMap key, changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.id, this.email, this.firstName, this.lastName, this.accountName, this.accountAddress, this.accountCountry, this.accountPhone, this.marketingEnabled, this.pinEnabled, this.minRatingPlaybackGuard, this.primaryProfileId, this.profiles, this.segments, this.subscriptionCode, this.subscriptions, this.entitlements, this.partner, this.partnerLongId, this.subscriptionUserId, this.usedFreeTrial, this.isVipAccount);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * writeValue tags each value with its type, so nulls and boxed values survive the trip. The
     * Parcel constructor must read these in exactly this order, and a new field has to be added at
     * the same position in both.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.id);
        out.writeValue(this.email);
        out.writeValue(this.firstName);
        out.writeValue(this.lastName);
        out.writeValue(this.accountName);
        out.writeValue(this.accountAddress);
        out.writeValue(this.accountCountry);
        out.writeValue(this.accountPhone);
        out.writeValue(this.marketingEnabled);
        out.writeValue(this.pinEnabled);
        out.writeValue(this.minRatingPlaybackGuard);
        out.writeValue(this.primaryProfileId);
        // Each list element is written through Parcel's own value handling, so every element type
        // must be one it supports.
        out.writeValue(this.profiles);
        out.writeValue(this.segments);
        out.writeValue(this.subscriptionCode);
        out.writeValue(this.subscriptions);
        out.writeValue(this.entitlements);
        out.writeValue(this.partner);
        out.writeValue(this.partnerLongId);
        out.writeValue(this.subscriptionUserId);
        out.writeValue(this.usedFreeTrial);
        out.writeValue(this.isVipAccount);
    }

    /**
     * Rebuilds the account from a Parcel for CREATOR. Each read is cast to the type written at the
     * same position, so a mismatched order either fails with a ClassCastException or leaves values
     * swapped.
     */
    Account(Parcel in) {
        this.id = (String) in.readValue(null);
        this.email = (String) in.readValue(null);
        this.firstName = (String) in.readValue(null);
        this.lastName = (String) in.readValue(null);
        this.accountName = (String) in.readValue(null);
        this.accountAddress = (String) in.readValue(null);
        this.accountCountry = (String) in.readValue(null);
        this.accountPhone = (String) in.readValue(null);
        this.marketingEnabled = (Boolean) in.readValue(null);
        this.pinEnabled = (Boolean) in.readValue(null);
        this.minRatingPlaybackGuard = (String) in.readValue(null);
        this.primaryProfileId = (String) in.readValue(null);
        // The element class's loader is passed so readValue can find that class when it recreates
        // the elements. The String list segments needs none, so it passes null.
        this.profiles = (List<ProfileSummary>) in.readValue(ProfileSummary.class.getClassLoader());
        this.segments = (List<String>) in.readValue(null);
        this.subscriptionCode = (String) in.readValue(null);
        this.subscriptions = (List<Subscription>) in.readValue(Subscription.class.getClassLoader());
        this.entitlements = (List<BeinEntitlement>) in.readValue(BeinEntitlement.class.getClassLoader());
        this.partner = (String) in.readValue(null);
        this.partnerLongId = (String) in.readValue(null);
        this.subscriptionUserId = (String) in.readValue(null);
        this.usedFreeTrial = (Boolean) in.readValue(null);
        this.isVipAccount = (Boolean) in.readValue(null);
    }
}
