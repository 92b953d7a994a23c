/*
 * Holds UI settings read from JSON by Gson, with the date and time formats, the language, several
 * URLs, feature flags and a polling frequency. It can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the thirteen fields in the same
 * order. equals, hashCode and toString all cover those same thirteen fields.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * AppConfigUi
 */

@SuppressWarnings("WeakerAccess")
public class AppConfigUi implements Parcelable {

    /**
     * Every field is a boxed type set to null, so a key missing from the JSON stays null. Callers
     * must null-check rather than expect a default of false or zero.
     */
    @SerializedName("dateFormat")
    private String dateFormat = null;
    
    @SerializedName("dateFormatWithYear")
    private String dateFormatWithYear = null;
    
    @SerializedName("timeFormat")
    private String timeFormat = null;
    
    @SerializedName("defaultLanguage")
    private String defaultLanguage = null;
    
    /**
     * The Boolean flags have three states: null means the key was absent, which is not the same as
     * an explicit false.
     */
    @SerializedName("languageSwitcher")
    private Boolean languageSwitcher = null;
    
    @SerializedName("manageAccountUrl")
    private String manageAccountUrl = null;
    
    @SerializedName("activateDeviceUrl")
    private String activateDeviceUrl = null;
    
    @SerializedName("disableIap")
    private Boolean disableIap = null;
    
    @SerializedName("euPortability")
    private Boolean euPortability = null;
    
    @SerializedName("paymentAuthorization")
    private Boolean paymentAuthorization = null;
    
    @SerializedName("partnerLogin")
    private Boolean partnerLogin = null;
    
    @SerializedName("pollingFrequency")
    private Integer pollingFrequency = null;
    
    @SerializedName("resetPasswordUrl")
    private String resetPasswordUrl = null;

    /**
     * A public no-argument constructor lets Gson and plain code create an instance with every
     * field still null.
     */
    public AppConfigUi() { }

    /**
     * Gets dateFormat
     *
     * @return dateFormat
     */
    public @Nullable String getDateFormat() {
        return dateFormat;
    }

    /**
     * Gets dateFormatWithYear
     *
     * @return dateFormatWithYear
     */
    public @Nullable String getDateFormatWithYear() {
        return dateFormatWithYear;
    }

    /**
     * Gets timeFormat
     *
     * @return timeFormat
     */
    public @Nullable String getTimeFormat() {
        return timeFormat;
    }

    /**
     * Gets defaultLanguage
     *
     * @return defaultLanguage
     */
    public @Nullable String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Gets languageSwitcher
     *
     * @return languageSwitcher
     */
    public @Nullable Boolean getLanguageSwitcher() {
        // Unboxing the result into a primitive boolean throws NullPointerException when the JSON
        // had no such key.
        return languageSwitcher;
    }

    /**
     * Gets disableIap
     *
     * @return disableIap
     */
    public @Nullable Boolean getDisableIap() {
        return disableIap;
    }

    /**
     * Gets partnerLogin
     *
     * @return partnerLogin
     */
    public @Nullable Boolean getPartnerLogin() {
        return partnerLogin;
    }

    /**
     * Gets pollingFrequency
     *
     * @return pollingFrequency
     */
    public @Nullable Integer getPollingFrequency() {
        // The value comes back as it was sent, with no range check, and it may be null.
        return pollingFrequency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the check uses getClass rather than instanceof, a subclass instance is never
        // equal to a plain AppConfigUi.
        if (o == null || getClass() != o.getClass()) return false;
        AppConfigUi appConfigUi = (AppConfigUi) o;
        // Objects.equals counts two nulls as equal. All thirteen fields take part, including the
        // ones with no getter.
        return (Objects.equals(dateFormat, appConfigUi.dateFormat) &&
                Objects.equals(dateFormatWithYear, appConfigUi.dateFormatWithYear) &&
                Objects.equals(timeFormat, appConfigUi.timeFormat) &&
                Objects.equals(defaultLanguage, appConfigUi.defaultLanguage) &&
                Objects.equals(languageSwitcher, appConfigUi.languageSwitcher) &&
                Objects.equals(manageAccountUrl, appConfigUi.manageAccountUrl) &&
                Objects.equals(activateDeviceUrl, appConfigUi.activateDeviceUrl) &&
                Objects.equals(disableIap, appConfigUi.disableIap) &&
                Objects.equals(euPortability, appConfigUi.euPortability) &&
                Objects.equals(paymentAuthorization, appConfigUi.paymentAuthorization) &&
                Objects.equals(partnerLogin, appConfigUi.partnerLogin) &&
                Objects.equals(pollingFrequency, appConfigUi.pollingFrequency) &&
                Objects.equals(resetPasswordUrl, appConfigUi.resetPasswordUrl));
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(dateFormat, dateFormatWithYear, timeFormat, defaultLanguage, languageSwitcher,
                manageAccountUrl, activateDeviceUrl, disableIap, euPortability, paymentAuthorization,
                partnerLogin, pollingFrequency, resetPasswordUrl);
    }

    @NonNull
    @Override
    public String toString()  {
        // Writes one line per field in declaration order, each indented four spaces, with absent
        // values shown as the text null.
        return "class AcmeAppConfigUi {\n" +
                "    dateFormat: " + formatField(dateFormat) + "\n" +
                "    dateFormatWithYear: " + formatField(dateFormatWithYear) + "\n" +
                "    timeFormat: " + formatField(timeFormat) + "\n" +
                "    defaultLanguage: " + formatField(defaultLanguage) + "\n" +
                "    languageSwitcher: " + formatField(languageSwitcher) + "\n" +
                "    manageAccountUrl: " + formatField(manageAccountUrl) + "\n" +
                "    activateDeviceUrl: " + formatField(activateDeviceUrl) + "\n" +
                "    disableIap: " + formatField(disableIap) + "\n" +
                "    euPortability: " + formatField(euPortability) + "\n" +
                "    paymentAuthorization: " + formatField(paymentAuthorization) + "\n" +
                "    partnerLogin: " + formatField(partnerLogin) + "\n" +
                "    pollingFrequency: " + formatField(pollingFrequency) + "\n" +
                "    resetPasswordUrl: " + formatField(resetPasswordUrl) + "\n" +
                "}";
    }

    private String formatField(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every embedded newline so nested multi-line values line up. For example, "a\nb"
        // becomes "a\n    b".
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeValue writes a type tag before each value, so null fields survive the round
        // trip. This order must match the reads in the Parcel constructor exactly.
        dest.writeValue(dateFormat);
        dest.writeValue(dateFormatWithYear);
        dest.writeValue(timeFormat);
        dest.writeValue(defaultLanguage);
        dest.writeValue(languageSwitcher);
        dest.writeValue(manageAccountUrl);
        dest.writeValue(activateDeviceUrl);
        dest.writeValue(disableIap);
        dest.writeValue(euPortability);
        dest.writeValue(paymentAuthorization);
        dest.writeValue(partnerLogin);
        dest.writeValue(pollingFrequency);
        dest.writeValue(resetPasswordUrl);
    }

    AppConfigUi(Parcel in) {
        // A null class loader is enough here because every value is a String, Boolean or Integer.
        // Each cast assumes the same field order that writeToParcel used.
        dateFormat = (String) in.readValue(null);
        dateFormatWithYear = (String) in.readValue(null);
        timeFormat = (String) in.readValue(null);
        defaultLanguage = (String) in.readValue(null);
        languageSwitcher = (Boolean) in.readValue(null);
        manageAccountUrl = (String) in.readValue(null);
        activateDeviceUrl = (String) in.readValue(null);
        disableIap = (Boolean) in.readValue(null);
        euPortability = (Boolean) in.readValue(null);
        paymentAuthorization = (Boolean) in.readValue(null);
        partnerLogin = (Boolean) in.readValue(null);
        pollingFrequency = (Integer) in.readValue(null);
        resetPasswordUrl = (String) in.readValue(null);
    }

    /**
     * Android finds this field by its name CREATOR to rebuild instances from a Parcel and to
     * allocate typed arrays.
     */
    public static final Creator<AppConfigUi> CREATOR = new Creator<AppConfigUi>() {
        @Override
        public AppConfigUi createFromParcel(Parcel in) {
            return new AppConfigUi(in);
        }

        @Override
        public AppConfigUi[] newArray(int size) {
            return new AppConfigUi[size];
        }
    };
}
