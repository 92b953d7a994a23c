/*
 * Carries one account subscription as the service sends it: name and plan, status, price and
 * currency, payment method and purchase channel, card expiry month, billing period, trial and
 * renewal flags, and next billing date. Gson fills the fields from the annotated JSON keys. The
 * class has no setters, so fields change only through Gson or the Parcel constructor. As a
 * Parcelable it writes its fourteen fields in a fixed order that the Parcel constructor reads back
 * in the same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import org.joda.time.DateTime;

import java.util.Objects;

/**
 * A subscription of the account: its plan, billing and renewal state.
 */
public class Subscription implements Parcelable {
    /**
     * Gson maps strings such as "PendingActivation" to PENDINGACTIVATION through the annotations.
     * A status string that matches none of them leaves status null, so callers must handle null as
     * well as the six values.
     */
    public enum SubscriptionStatus {
        @SerializedName("Draft")
        DRAFT,
        @SerializedName("Active")
        ACTIVE,
        @SerializedName("PendingActivation")
        PENDINGACTIVATION,
        @SerializedName("Cancelled")
        CANCELLED,
        @SerializedName("Expired")
        EXPIRED,
        @SerializedName("Suspended")
        SUSPENDED
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };
    @SerializedName("name")
    private String name = null;
    @SerializedName("planId")
    private String planId = null;
    @SerializedName("planTitle")
    private String planTitle = null;
    @SerializedName("plan")
    private Plan plan = null;
    @SerializedName("status")
    private SubscriptionStatus status = null;
    /**
     * A boxed Float, so a missing price stays null. JSON numbers are narrowed to float precision,
     * so 9.99 is held as the nearest float rather than exactly 9.99.
     */
    @SerializedName("price")
    private Float price = null;
    @SerializedName("currency")
    private String currency = null;
    @SerializedName("paymentMethod")
    private String paymentMethod = null;
    @SerializedName("purchaseChannel")
    private String purchaseChannel = null;
    /**
     * Stored as sent, with no range check, and null when the key is absent.
     */
    @SerializedName("cardExpirationMonth")
    private Integer cardExpirationMonth = null;
    @SerializedName("billingPeriodType")
    private Plan.BillingPeriodType billingPeriodType = null;
    @SerializedName("isTrialPeriod")
    private Boolean isTrialPeriod = null;
    @SerializedName("isRenewable")
    private Boolean isRenewable = null;
    /**
     * A Joda DateTime carries a time zone as well as the instant.
     */
    @SerializedName("nextBillingDate")
    private DateTime nextBillingDate = null;

    public Subscription() {}

    public String getName() {
        return name;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public Plan getPlan() {
        return plan;
    }

    public SubscriptionStatus getStatus() {
        return status;
    }

    public Float getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getPurchaseChannel() {
        return purchaseChannel;
    }

    public Integer getCardExpirationMonth() {
        return cardExpirationMonth;
    }

    public Plan.BillingPeriodType getBillingPeriodType() {
        return billingPeriodType;
    }

    public Boolean getIsTrialPeriod() {
        return isTrialPeriod;
    }

    public Boolean getIsRenewable() {
        return isRenewable;
    }

    public DateTime getNextBillingDate() {
        return nextBillingDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Subscription other = (Subscription) o;
        // Price is compared with Float.equals, which compares bit patterns, so 0.0f and -0.0f
        // differ while NaN equals NaN. nextBillingDate uses Joda's equals, which also compares
        // chronology, so the same instant in two time zones is not equal.
        return Objects.equals(this.name, other.name) && Objects.equals(this.planId, other.planId) && Objects.equals(this.planTitle, other.planTitle) && Objects.equals(this.plan, other.plan) && Objects.equals(this.status, other.status) && Objects.equals(this.price, other.price) && Objects.equals(this.currency, other.currency) && Objects.equals(this.paymentMethod, other.paymentMethod) && Objects.equals(this.purchaseChannel, other.purchaseChannel) && Objects.equals(this.cardExpirationMonth, other.cardExpirationMonth) && Objects.equals(this.billingPeriodType, other.billingPeriodType) && Objects.equals(this.isTrialPeriod, other.isTrialPeriod) && Objects.equals(this.isRenewable, other.isRenewable) && Objects.equals(this.nextBillingDate, other.nextBillingDate);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.planId, this.planTitle, this.plan, this.status, this.price, this.currency, this.paymentMethod, this.purchaseChannel, this.cardExpirationMonth, this.billingPeriodType, this.isTrialPeriod, this.isRenewable, this.nextBillingDate);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.name);
        out.writeValue(this.planId);
        out.writeValue(this.planTitle);
        out.writeValue(this.plan);
        out.writeValue(this.status);
        out.writeValue(this.price);
        out.writeValue(this.currency);
        out.writeValue(this.paymentMethod);
        out.writeValue(this.purchaseChannel);
        out.writeValue(this.cardExpirationMonth);
        out.writeValue(this.billingPeriodType);
        out.writeValue(this.isTrialPeriod);
        out.writeValue(this.isRenewable);
        // nextBillingDate is written through writeValue's Serializable path, as are the two enum
        // fields.
        out.writeValue(this.nextBillingDate);
    }

    /**
     * Reads back in writeToParcel's order. A new field must sit at the same position in both
     * methods, or every later value lands in the wrong field.
     */
    Subscription(Parcel in) {
        this.name = (String) in.readValue(null);
        this.planId = (String) in.readValue(null);
        this.planTitle = (String) in.readValue(null);
        this.plan = (Plan) in.readValue(Plan.class.getClassLoader());
        // The status and billing-period enums, plan and nextBillingDate are read with their own
        // class loaders. The strings and boxed numbers need none.
        this.status = (SubscriptionStatus) in.readValue(SubscriptionStatus.class.getClassLoader());
        this.price = (Float) in.readValue(null);
        this.currency = (String) in.readValue(null);
        this.paymentMethod = (String) in.readValue(null);
        this.purchaseChannel = (String) in.readValue(null);
        this.cardExpirationMonth = (Integer) in.readValue(null);
        this.billingPeriodType = (Plan.BillingPeriodType) in.readValue(Plan.BillingPeriodType.class.getClassLoader());
        this.isTrialPeriod = (Boolean) in.readValue(null);
        this.isRenewable = (Boolean) in.readValue(null);
        this.nextBillingDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
    }
}
