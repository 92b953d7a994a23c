/*
 * Describes one entitlement record: activation, expiration and creation dates, play and download
 * counters, the entitled item's id and type, a plan id, a media duration, a classification and two
 * string lists. Gson fills it from JSON, mapping each field by its serialized name and each
 * itemType string to an ItemType constant, and Android moves it between components through
 * Parcelable. The twelve fields are written by writeToParcel and read by the Parcel constructor in
 * one shared order, and the same twelve drive equals, hashCode and toString. Only the claims,
 * remaining downloads and scopes have getters.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;

public class BeinEntitlement implements Parcelable {

    /**
     * Type of the entitled item
     */
    public enum ItemType {
        @SerializedName("movie")
        MOVIE("movie"),

        @SerializedName("show")
        SHOW("show"),

        @SerializedName("season")
        SEASON("season"),

        @SerializedName("episode")
        EPISODE("episode"),

        @SerializedName("program")
        PROGRAM("program"),

        @SerializedName("link")
        LINK("link"),

        @SerializedName("trailer")
        TRAILER("trailer"),

        @SerializedName("channel")
        CHANNEL("channel"),

        @SerializedName("customAsset")
        CUSTOMASSET("customAsset");
        /**
         * Holds the same text as the SerializedName, so toString yields the wire form, such as
         * "customAsset" rather than the constant name CUSTOMASSET.
         */
        private String value;

        ItemType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("activationDate")
    private DateTime activationDate = null;

    @SerializedName("expirationDate")
    private DateTime expirationDate = null;

    @SerializedName("creationDate")
    private DateTime creationDate = null;

    @SerializedName("playCount")
    private Integer playCount = null;

    @SerializedName("remainingDownloads")
    private Integer remainingDownloads = null;

    @SerializedName("itemId")
    private String itemId = null;

    @SerializedName("itemType")
    private ItemType itemType = null;

    @SerializedName("planId")
    private String planId = null;

    @SerializedName("mediaDuration")
    private Integer mediaDuration = null;

    @SerializedName("classification")
    private ClassificationSummary classification = null;

    @SerializedName("externalClaims")
    private List<String> externalClaims = new ArrayList<String>();

    @SerializedName("scopes")
    private List<String> scopes = new ArrayList<String>();

    public BeinEntitlement() {
    }

    /**
     * Returns "null" for a missing value and otherwise indents each following line by four spaces,
     * keeping nested output such as the classification under its label.
     */
    private String format(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets externalClaims
     *
     * @return externalClaims
     **/


    public List<String> getExternalClaims() {
        return externalClaims;
    }


    /**
     * Gets remainingDownloads
     *
     * @return remainingDownloads
     **/


    public Integer getRemainingDownloads() {
        return remainingDownloads;
    }


    /**
     * Gets scopes
     *
     * @return scopes
     **/


    public List<String> getScopes() {
        return scopes;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BeinEntitlement beinEntitlement = (BeinEntitlement) o;
        return
                Objects.equals(this.activationDate, beinEntitlement.activationDate) &&
                        Objects.equals(this.expirationDate, beinEntitlement.expirationDate) &&
                        Objects.equals(this.creationDate, beinEntitlement.creationDate) &&
                        Objects.equals(this.playCount, beinEntitlement.playCount) &&
                        Objects.equals(this.remainingDownloads, beinEntitlement.remainingDownloads) &&
                        Objects.equals(this.itemId, beinEntitlement.itemId) &&
                        Objects.equals(this.itemType, beinEntitlement.itemType) &&
                        Objects.equals(this.planId, beinEntitlement.planId) &&
                        Objects.equals(this.mediaDuration, beinEntitlement.mediaDuration) &&
                        Objects.equals(this.classification, beinEntitlement.classification) &&
                        Objects.equals(this.externalClaims, beinEntitlement.externalClaims) &&
                        Objects.equals(this.scopes, beinEntitlement.scopes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(activationDate, expirationDate, creationDate, playCount, remainingDownloads, itemId, itemType, planId, mediaDuration, classification, externalClaims, scopes);
    }

    @Override
    public String toString() {
        return "class BeinEntitlement {\n" +
                "    activationDate: " + format(activationDate) + "\n" +
                "    expirationDate: " + format(expirationDate) + "\n" +
                "    creationDate: " + format(creationDate) + "\n" +
                "    playCount: " + format(playCount) + "\n" +
                "    remainingDownloads: " + format(remainingDownloads) + "\n" +
                "    itemId: " + format(itemId) + "\n" +
                "    itemType: " + format(itemType) + "\n" +
                "    planId: " + format(planId) + "\n" +
                "    mediaDuration: " + format(mediaDuration) + "\n" +
                "    classification: " + format(classification) + "\n" +
                "    externalClaims: " + format(externalClaims) + "\n" +
                "    scopes: " + format(scopes) + "\n" +
                "}";
    }


    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(activationDate);
        out.writeValue(expirationDate);
        out.writeValue(creationDate);
        out.writeValue(playCount);
        out.writeValue(remainingDownloads);
        out.writeValue(itemId);
        // The enum is written through writeValue's generic path, and the constructor casts the
        // read value back to ItemType, so both sides must keep this slot in the same position.
        out.writeValue(itemType);
        out.writeValue(planId);
        out.writeValue(mediaDuration);
        // Written as a nested value and read back with ClassificationSummary's class loader so its
        // class can be found during unparceling.
        out.writeValue(classification);
        out.writeValue(externalClaims);
        out.writeValue(scopes);
    }

    public static final Parcelable.Creator<BeinEntitlement> CREATOR
            = new Parcelable.Creator<BeinEntitlement>() {
        public BeinEntitlement createFromParcel(Parcel in) {
            return new BeinEntitlement(in);
        }

        public BeinEntitlement[] newArray(int size) {
            return new BeinEntitlement[size];
        }
    };

    BeinEntitlement(Parcel in) {
        // Reads in exactly the order writeToParcel wrote; a mismatch would cast a value from the
        // wrong slot and throw ClassCastException, or silently swap same-typed fields such as
        // itemId and planId.
        activationDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
        expirationDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
        creationDate = (DateTime) in.readValue(DateTime.class.getClassLoader());
        playCount = (Integer) in.readValue(null);
        remainingDownloads = (Integer) in.readValue(null);
        itemId = (String) in.readValue(null);
        itemType = (ItemType) in.readValue(null);
        planId = (String) in.readValue(null);
        mediaDuration = (Integer) in.readValue(null);
        classification = (ClassificationSummary) in.readValue(ClassificationSummary.class.getClassLoader());
        externalClaims = (List<String>) in.readValue(null);
        scopes = (List<String>) in.readValue(null);
    }
}
