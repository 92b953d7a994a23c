/*
 * Models a purchasable plan: titles, design, type, revenue model, billing period, trial, price and
 * currency, store and product identifiers, lists of benefits, entitlements and categories, and
 * mobile download and casting flags. Gson fills each field from the JSON key in its annotation;
 * three nested enums turn fixed strings into constants. Callers read the data through getters, and
 * only price and currency have setters. The whole object crosses component boundaries through a
 * Parcel, written and read in one long, fixed order that both sides must keep in step.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Plan implements Parcelable {
    /**
     * Stored as planId but bound to the JSON key "id", which is also the label toString prints.
     */
    @SerializedName("id")
    private String planId = null;

    @SerializedName("title")
    private String title = null;

    /**
     * Kept alongside title as a separate JSON key, so both forms are available at once.
     */
    @SerializedName("titleEn")
    private String titleEn = null;

    @SerializedName("shortTitle")
    private String shortTitle = null;

    /**
     * A nested object. When read from a Parcel, DesignPlan's class loader is passed so its class
     * can be resolved.
     */
    @SerializedName("design")
    private DesignPlan design = null;

    @SerializedName("tagline")
    private String tagline = null;

    /**
     * Only two values are mapped, Free and Subscription. A JSON string matching neither leaves no
     * constant to map to.
     */
    @SerializedName("type")
    private PlanType type = null;

    /**
     * The Boolean flags are boxed, so each can be null, true or false; callers of the getters must
     * handle null before unboxing.
     */
    @SerializedName("isFeatured")
    private Boolean isFeatured = null;

    @SerializedName("isActive")
    private Boolean isActive = null;

    @SerializedName("isPrivate")
    private Boolean isPrivate = null;

    /**
     * Mapped only from the strings TVOD or SVOD.
     */
    @SerializedName("revenueType")
    private RevenueType revenueType = null;

    @SerializedName("subscriptionCode")
    private String subscriptionCode = null;

    @SerializedName("alias")
    private String alias = null;

    /**
     * Starts empty so an absent key yields an empty list. A list restored from a Parcel is
     * whatever readValue returns.
     */
    @SerializedName("benefits")
    private List<String> benefits = new ArrayList<String>();

    /**
     * Raw string from "billingPeriodType"; the typed enum comes from a different key,
     * "billingPeriodTypeEn", so the two are parsed independently.
     */
    @SerializedName("billingPeriodType")
    private String billingPeriodType = null;

    @SerializedName("billingPeriodTypeEn")
    private BillingPeriodType billingPeriodTypeEn = null;

    /**
     * How many billing periods make one cycle, as given by the JSON. Boxed, so it can be null when
     * absent.
     */
    @SerializedName("billingPeriodFrequency")
    private Integer billingPeriodFrequency = null;

    @SerializedName("hasTrialPeriod")
    private Boolean hasTrialPeriod = null;

    @SerializedName("billingPeriodDescription")
    private String billingPeriodDescription = null;

    @SerializedName("isEvent")
    private Boolean isEvent = null;

    /**
     * Trial length in days. Separate from hasTrialPeriod, and the code does not tie the two
     * together.
     */
    @SerializedName("trialPeriodDays")
    private Integer trialPeriodDays = null;

    @SerializedName("termsAndConditions")
    private String termsAndConditions = null;

    /**
     * Float, so amounts are binary approximations. Equality uses Float.equals, which compares bit
     * patterns.
     */
    @SerializedName("price")
    private Float price = null;

    @SerializedName("currency")
    private String currency = null;

    /**
     * Untyped: whatever Gson builds for this key, such as a map for a JSON object, is stored as
     * is. It must also be a type Parcel.writeValue can write.
     */
    @SerializedName("customFields")
    private Object customFields = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("info")
    private String info = null;

    @SerializedName("appStoreSubscriptionSku")
    private String appStoreSubscriptionSku = null;

    @SerializedName("dcbEquivalentSku")
    private String dcbEquivalentSku = null;

    @SerializedName("paymentSkippable")
    private Boolean paymentSkippable = null;

    @SerializedName("productId")
    private String productId = null;

    /**
     * Boxed Integer, taken as given from the JSON; no range is enforced here.
     */
    @SerializedName("subscriptionQueueLimit")
    private Integer subscriptionQueueLimit = null;

    /**
     * Like benefits and categories, it defaults to an empty list and is compared and hashed as a
     * whole list, so element order matters.
     */
    @SerializedName("entitlements")
    private List<String> entitlements = new ArrayList<String>();

    @SerializedName("categories")
    private List<String> categories = new ArrayList<String>();

    @SerializedName("adjustToken")
    private String adjustToken = null;

    /**
     * Boxed flags for mobile download and casting, exposed through getIsDownloadDisableForMobile
     * and getIsCastingDisableForMobile. They may be null.
     */
    @SerializedName("isDownloadDisableForMobile")
    private Boolean isDownloadDisableForMobile = null;

    @SerializedName("isCastingDisableForMobile")
    private Boolean isCastingDisableForMobile = null;

    /**
     * Shifts each later line right by four spaces so nested objects print under their label. For
     * example "a\nb" becomes "a\n    b"; null gives "null".
     */
    private static String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Seven billing periods, including addon. value repeats the annotation so toString prints the
     * wire text, for example HALFYEAR gives "halfyear".
     */
    public enum BillingPeriodType {
        @SerializedName("day")
        DAY("day"),

        @SerializedName("week")
        WEEK("week"),

        @SerializedName("month")
        MONTH("month"),

        @SerializedName("quarter")
        QUARTER("quarter"),

        @SerializedName("halfyear")
        HALFYEAR("halfyear"),

        @SerializedName("year")
        YEAR("year"),

        @SerializedName("addon")
        ADDON("addon");

        private String value;

        BillingPeriodType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * toString yields "Free" or "Subscription", matching the JSON text.
     */
    public enum PlanType {
        @SerializedName("Free")
        FREE("Free"),

        @SerializedName("Subscription")
        SUBSCRIPTION("Subscription");

        private String value;

        PlanType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Wire strings equal the constant names; toString returns value.
     */
    public enum RevenueType {
        @SerializedName("TVOD")
        TVOD("TVOD"),

        @SerializedName("SVOD")
        SVOD("SVOD");

        private String value;

        RevenueType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Returns null when the JSON carried no such key.
     */
    public String getAppStoreSubscriptionSku() {
        return appStoreSubscriptionSku;
    }

    public Integer getBillingPeriodFrequency() {
        return billingPeriodFrequency;
    }

    /**
     * May be null when the key is missing or its string is not one of the seven mapped values.
     */
    public BillingPeriodType getBillingPeriodTypeEn() {
        return billingPeriodTypeEn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list held by this object, not a copy, so changes by the caller show up
     * here.
     */
    public List<String> getCategories() {
        return categories;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass equality means a subclass instance never equals a Plan, even with identical
        // fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Plan other = (Plan) o;
        // Compares field by field with null-safe Objects.equals; lists compare element by element
        // in order.
        return Objects.equals(this.planId, other.planId) &&
                Objects.equals(this.title, other.title) &&
                Objects.equals(this.titleEn, other.titleEn) &&
                Objects.equals(this.shortTitle, other.shortTitle) &&
                Objects.equals(this.design, other.design) &&
                Objects.equals(this.tagline, other.tagline) &&
                Objects.equals(this.type, other.type) &&
                Objects.equals(this.isFeatured, other.isFeatured) &&
                Objects.equals(this.isActive, other.isActive) &&
                Objects.equals(this.isPrivate, other.isPrivate) &&
                Objects.equals(this.revenueType, other.revenueType) &&
                Objects.equals(this.subscriptionCode, other.subscriptionCode) &&
                Objects.equals(this.alias, other.alias) &&
                Objects.equals(this.benefits, other.benefits) &&
                Objects.equals(this.billingPeriodType, other.billingPeriodType) &&
                Objects.equals(this.billingPeriodTypeEn, other.billingPeriodTypeEn) &&
                Objects.equals(this.billingPeriodFrequency, other.billingPeriodFrequency) &&
                Objects.equals(this.billingPeriodDescription, other.billingPeriodDescription) &&
                Objects.equals(this.hasTrialPeriod, other.hasTrialPeriod) &&
                Objects.equals(this.trialPeriodDays, other.trialPeriodDays) &&
                Objects.equals(this.termsAndConditions, other.termsAndConditions) &&
                Objects.equals(this.price, other.price) &&
                Objects.equals(this.currency, other.currency) &&
                Objects.equals(this.customFields, other.customFields) &&
                Objects.equals(this.description, other.description) &&
                Objects.equals(this.info, other.info) &&
                Objects.equals(this.appStoreSubscriptionSku, other.appStoreSubscriptionSku) &&
                Objects.equals(this.dcbEquivalentSku, other.dcbEquivalentSku) &&
                Objects.equals(this.paymentSkippable, other.paymentSkippable) &&
                Objects.equals(this.productId, other.productId) &&
                Objects.equals(this.subscriptionQueueLimit, other.subscriptionQueueLimit) &&
                Objects.equals(this.entitlements, other.entitlements) &&
                Objects.equals(this.categories, other.categories) &&
                Objects.equals(this.adjustToken, other.adjustToken) &&
                Objects.equals(this.isDownloadDisableForMobile, other.isDownloadDisableForMobile) &&
                Objects.equals(this.isCastingDisableForMobile, other.isCastingDisableForMobile);
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Type is Object, so callers must check the runtime type before casting.
     */
    public Object getCustomFields() {
        return customFields;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals compares, so equal plans always hash alike.
        return Objects.hash(planId, title, titleEn, shortTitle, design, tagline, type, isFeatured, isActive, isPrivate, revenueType, subscriptionCode, alias, benefits, billingPeriodType, billingPeriodTypeEn, billingPeriodFrequency, billingPeriodDescription, hasTrialPeriod, trialPeriodDays, termsAndConditions, price, currency, customFields, description, info, appStoreSubscriptionSku, dcbEquivalentSku, paymentSkippable, productId, subscriptionQueueLimit, entitlements, categories, adjustToken, isDownloadDisableForMobile, isCastingDisableForMobile);
    }

    public DesignPlan getDesign() {
        return design;
    }

    /**
     * Also returns the live list; an empty list means none were sent or the key was absent.
     */
    public List<String> getEntitlements() {
        return entitlements;
    }

    /**
     * Boxed; unboxing a null result would throw, so check for null first.
     */
    public Boolean getHasTrialPeriod() {
        return hasTrialPeriod;
    }

    public String getPlanId() {
        return planId;
    }

    public Boolean getIsCastingDisableForMobile() {
        return isCastingDisableForMobile;
    }

    public Boolean getIsDownloadDisableForMobile() {
        return isDownloadDisableForMobile;
    }

    /**
     * Boxed flag restored from a Parcel as the last value. May be null.
     */
    public Boolean getIsEvent() {
        return isEvent;
    }

    /**
     * Null when the JSON had no price and setPrice was never called.
     */
    public Float getPrice() {
        return price;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public Integer getTrialPeriodDays() {
        return trialPeriodDays;
    }

    @Override
    public String toString() {
        // Builds one labelled line per field, each passed through toIndentedString so nested
        // values stay indented under their label.
        return "class BeinPlan {\n" +
                "    id: " + toIndentedString(planId) + "\n" +
                "    title: " + toIndentedString(title) + "\n" +
                "    titleEn: " + toIndentedString(titleEn) + "\n" +
                "    shortTitle: " + toIndentedString(shortTitle) + "\n" +
                "    design: " + toIndentedString(design) + "\n" +
                "    tagline: " + toIndentedString(tagline) + "\n" +
                "    type: " + toIndentedString(type) + "\n" +
                "    isFeatured: " + toIndentedString(isFeatured) + "\n" +
                "    isActive: " + toIndentedString(isActive) + "\n" +
                "    isPrivate: " + toIndentedString(isPrivate) + "\n" +
                "    revenueType: " + toIndentedString(revenueType) + "\n" +
                "    subscriptionCode: " + toIndentedString(subscriptionCode) + "\n" +
                "    alias: " + toIndentedString(alias) + "\n" +
                "    benefits: " + toIndentedString(benefits) + "\n" +
                "    billingPeriodType: " + toIndentedString(billingPeriodType) + "\n" +
                "    billingPeriodTypeEn: " + toIndentedString(billingPeriodTypeEn) + "\n" +
                "    billingPeriodFrequency: " + toIndentedString(billingPeriodFrequency) + "\n" +
                "    billingPeriodDescription: " + toIndentedString(billingPeriodDescription) + "\n" +
                "    hasTrialPeriod: " + toIndentedString(hasTrialPeriod) + "\n" +
                "    trialPeriodDays: " + toIndentedString(trialPeriodDays) + "\n" +
                "    termsAndConditions: " + toIndentedString(termsAndConditions) + "\n" +
                "    price: " + toIndentedString(price) + "\n" +
                "    currency: " + toIndentedString(currency) + "\n" +
                "    customFields: " + toIndentedString(customFields) + "\n" +
                "    description: " + toIndentedString(description) + "\n" +
                "    info: " + toIndentedString(info) + "\n" +
                "    appStoreSubscriptionSku: " + toIndentedString(appStoreSubscriptionSku) + "\n" +
                "    dcbEquivalentSku: " + toIndentedString(dcbEquivalentSku) + "\n" +
                "    paymentSkippable: " + toIndentedString(paymentSkippable) + "\n" +
                "    productId: " + toIndentedString(productId) + "\n" +
                "    subscriptionQueueLimit: " + toIndentedString(subscriptionQueueLimit) + "\n" +
                "    entitlements: " + toIndentedString(entitlements) + "\n" +
                "    categories: " + toIndentedString(categories) + "\n" +
                "    adjustToken: " + toIndentedString(adjustToken) + "\n" +
                "    isDownloadDisableForMobile: " + toIndentedString(isDownloadDisableForMobile) + "\n" +
                "    isCastingDisableForMobile: " + toIndentedString(isCastingDisableForMobile) + "\n" +
                "}";
    }

    public PlanType getType() {
        return type;
    }

    /**
     * Overwrites the parsed currency; it does not touch price.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Replaces the parsed price. A null argument clears it.
     */
    public void setPrice(Float price) {
        this.price = price;
    }

    // Parcelling part
    public Plan() {

    }

    /**
     * Parcel values carry only type tags, so this sequence is the format. isEvent comes last, and
     * the constructor must read it last too.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls are written as tagged nulls, so optional fields round-trip as null.
        dest.writeValue(planId);
        dest.writeValue(title);
        dest.writeValue(titleEn);
        dest.writeValue(shortTitle);
        dest.writeValue(design);
        dest.writeValue(tagline);
        dest.writeValue(type);
        dest.writeValue(this.isFeatured);
        dest.writeValue(isActive);
        dest.writeValue(isPrivate);
        dest.writeValue(revenueType);
        dest.writeValue(subscriptionCode);
        dest.writeValue(alias);
        dest.writeValue(benefits);
        dest.writeValue(billingPeriodType);
        dest.writeValue(billingPeriodTypeEn);
        dest.writeValue(billingPeriodFrequency);
        dest.writeValue(billingPeriodDescription);
        dest.writeValue(hasTrialPeriod);
        dest.writeValue(trialPeriodDays);
        dest.writeValue(termsAndConditions);
        dest.writeValue(price);
        dest.writeValue(currency);
        // customFields is written through the generic writeValue path, so its runtime type must be
        // one Parcel supports.
        dest.writeValue(customFields);
        dest.writeValue(description);
        dest.writeValue(info);
        dest.writeValue(appStoreSubscriptionSku);
        dest.writeValue(dcbEquivalentSku);
        dest.writeValue(paymentSkippable);
        dest.writeValue(productId);
        dest.writeValue(subscriptionQueueLimit);
        dest.writeValue(entitlements);
        dest.writeValue(categories);
        dest.writeValue(adjustToken);
        dest.writeValue(isDownloadDisableForMobile);
        dest.writeValue(isCastingDisableForMobile);
        dest.writeValue(isEvent);
    }

    /**
     * Reads exactly the sequence writeToParcel wrote, casting each tagged value back to the field
     * type. Changing the order in one place without the other shifts every later field.
     */
    Plan(Parcel in) {
        this.planId = (String) in.readValue(null);
        this.title = (String) in.readValue(null);
        this.titleEn = (String) in.readValue(null);
        this.shortTitle = (String) in.readValue(null);
        // Given DesignPlan's class loader, because a nested object's class must be resolvable to
        // be rebuilt.
        this.design = (DesignPlan) in.readValue(DesignPlan.class.getClassLoader());
        this.tagline = (String) in.readValue(null);
        this.type = (PlanType) in.readValue(null);
        this.isFeatured = (Boolean) in.readValue(null);
        this.isActive = (Boolean) in.readValue(null);
        this.isPrivate = (Boolean) in.readValue(null);
        this.revenueType = (RevenueType) in.readValue(null);
        this.subscriptionCode = (String) in.readValue(null);
        this.alias = (String) in.readValue(null);
        this.benefits = (List<String>) in.readValue(null);
        this.billingPeriodType = (String) in.readValue(null);
        this.billingPeriodTypeEn = (BillingPeriodType) in.readValue(null);
        this.billingPeriodFrequency = (Integer) in.readValue(null);
        this.billingPeriodDescription = (String) in.readValue(null);
        this.hasTrialPeriod = (Boolean) in.readValue(null);
        this.trialPeriodDays = (Integer) in.readValue(null);
        this.termsAndConditions = (String) in.readValue(null);
        this.price = (Float) in.readValue(null);
        this.currency = (String) in.readValue(null);
        // No cast here; the object comes back as whatever type readValue reconstructs.
        this.customFields = in.readValue(null);
        this.description = (String) in.readValue(null);
        this.info = (String) in.readValue(null);
        this.appStoreSubscriptionSku = (String) in.readValue(null);
        this.dcbEquivalentSku = (String) in.readValue(null);
        this.paymentSkippable = (Boolean) in.readValue(null);
        this.productId = (String) in.readValue(null);
        this.subscriptionQueueLimit = (Integer) in.readValue(null);
        this.entitlements = (List<String>) in.readValue(null);
        this.categories = (List<String>) in.readValue(null);
        this.adjustToken = (String) in.readValue(null);
        this.isDownloadDisableForMobile = (Boolean) in.readValue(null);
        this.isCastingDisableForMobile = (Boolean) in.readValue(null);
        // Last value in the stream, matching the final write.
        this.isEvent = (Boolean) in.readValue(null);
    }

    /**
     * Android's Parcelable contract requires this public static field to recreate plans and plan
     * arrays.
     */
    public static final Parcelable.Creator<Plan> CREATOR = new Parcelable.Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
