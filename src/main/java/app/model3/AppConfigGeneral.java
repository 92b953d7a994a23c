/*
 * Carries the general settings section of the configuration: string settings, a string-to-string
 * map of item image types, an integer rating ceiling, a sign-in flag, a default time zone and a
 * free-form customFields value. Gson fills the fields from their JSON keys. CREATOR and the parcel
 * constructor rebuild an instance from the sequence that writeToParcel produces, reading the ten
 * values back in exactly the order they were written. equals, hashCode and toString all use the
 * same ten fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AppConfigGeneral implements Parcelable {
    public static final Creator<AppConfigGeneral> CREATOR = new Creator<AppConfigGeneral>() {
        @Override
        public AppConfigGeneral createFromParcel(Parcel in) {
            return new AppConfigGeneral(in);
        }

        @Override
        public AppConfigGeneral[] newArray(int size) {
            return new AppConfigGeneral[size];
        }
    };
    /**
     * All scalar fields start as null and only itemImageTypes starts empty, so every getter except
     * getItemImageTypes may return null when the JSON lacks the key.
     */
    @SerializedName("websiteUrl")
    private String websiteUrl = null;
    @SerializedName("gaToken")
    private String gaToken = null;
    @SerializedName("stripeKey")
    private String stripeKey = null;
    @SerializedName("facebookAppId")
    private String facebookAppId = null;
    @SerializedName("itemImageTypes")
    private Map<String, String> itemImageTypes = new HashMap<>();
    @SerializedName("currencyCode")
    private String currencyCode = null;
    /**
     * Typed as Object, so Gson stores whatever shape the JSON holds: a map, a list, a string, a
     * number or a boolean. writeToParcel can only flatten it if its runtime type is one that
     * Parcel.writeValue supports.
     */
    @SerializedName("customFields")
    private Object customFields = null;
    /**
     * Both values are boxed, so they are null when absent, and unboxing them into int or boolean
     * then throws NullPointerException.
     */
    @SerializedName("maxUserRating")
    private Integer maxUserRating = null;
    @SerializedName("mandatorySignIn")
    private Boolean mandatorySignIn = null;
    @SerializedName("defaultTimeZone")
    private String defaultTimeZone = null;

    public AppConfigGeneral() {}

    /**
     * Indents every line after the first by four spaces so that nested output lines up under its
     * field label; null prints as "null".
     */
    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Object getCustomFields() {
        return customFields;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getItemImageTypes() {
        return itemImageTypes;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check keeps subclasses from ever comparing equal to this type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppConfigGeneral appConfigGeneral = (AppConfigGeneral) o;
        // The comparison is null-safe on every field; customFields is compared with the equals of
        // whatever runtime type Gson produced.
        return Objects.equals(this.websiteUrl, appConfigGeneral.websiteUrl) && Objects.equals(this.gaToken, appConfigGeneral.gaToken) && Objects.equals(this.stripeKey, appConfigGeneral.stripeKey) && Objects.equals(this.facebookAppId, appConfigGeneral.facebookAppId) && Objects.equals(this.itemImageTypes, appConfigGeneral.itemImageTypes) && Objects.equals(this.currencyCode, appConfigGeneral.currencyCode) && Objects.equals(this.customFields, appConfigGeneral.customFields) && Objects.equals(this.maxUserRating, appConfigGeneral.maxUserRating) && Objects.equals(this.mandatorySignIn, appConfigGeneral.mandatorySignIn) && Objects.equals(this.defaultTimeZone, appConfigGeneral.defaultTimeZone);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so objects that are equal always share a hash code.
        return Objects.hash(this.websiteUrl, this.gaToken, this.stripeKey, this.facebookAppId, this.itemImageTypes, this.currencyCode, this.customFields, this.maxUserRating, this.mandatorySignIn, this.defaultTimeZone);
    }

    /**
     * Lists all ten fields one per line with their values as stored, including every string
     * setting.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class AppConfigGeneral {\n");

        stringBuilder.append("    websiteUrl: ").append(formatValue(this.websiteUrl)).append("\n");
        stringBuilder.append("    gaToken: ").append(formatValue(this.gaToken)).append("\n");
        stringBuilder.append("    stripeKey: ").append(formatValue(this.stripeKey)).append("\n");
        stringBuilder.append("    facebookAppId: ").append(formatValue(this.facebookAppId)).append("\n");
        stringBuilder.append("    itemImageTypes: ").append(formatValue(this.itemImageTypes)).append("\n");
        stringBuilder.append("    currencyCode: ").append(formatValue(this.currencyCode)).append("\n");
        stringBuilder.append("    customFields: ").append(formatValue(this.customFields)).append("\n");
        stringBuilder.append("    maxUserRating: ").append(formatValue(this.maxUserRating)).append("\n");
        stringBuilder.append("    mandatorySignIn: ").append(formatValue(this.mandatorySignIn)).append("\n");
        stringBuilder.append("    defaultTimeZone: ").append(formatValue(this.defaultTimeZone)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * No file descriptors are written, hence zero.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The read side depends on this exact order; reordering or adding a field here without
     * matching the parcel constructor shifts every later value.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.websiteUrl);
        out.writeValue(this.gaToken);
        out.writeValue(this.stripeKey);
        out.writeValue(this.facebookAppId);
        out.writeValue(this.itemImageTypes);
        out.writeValue(this.currencyCode);
        out.writeValue(this.customFields);
        out.writeValue(this.maxUserRating);
        out.writeValue(this.mandatorySignIn);
        out.writeValue(this.defaultTimeZone);
    }

    AppConfigGeneral(Parcel in) {
        // Reads with a null class loader, which is enough for the strings, boxed primitives and
        // collections of these held here; a Parcelable placed in customFields would need a real
        // loader.
        this.websiteUrl = (String) in.readValue(null);
        this.gaToken = (String) in.readValue(null);
        this.stripeKey = (String) in.readValue(null);
        this.facebookAppId = (String) in.readValue(null);
        this.itemImageTypes = (Map) in.readValue(null);
        this.currencyCode = (String) in.readValue(null);
        // No cast is needed because the field is typed Object.
        this.customFields = in.readValue(null);
        this.maxUserRating = (Integer) in.readValue(null);
        this.mandatorySignIn = (Boolean) in.readValue(null);
        this.defaultTimeZone = (String) in.readValue(null);
    }
}
