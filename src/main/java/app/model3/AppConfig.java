/*
 * Holds the application configuration tree read from JSON, with Gson mapping each keyed section
 * onto a field (classification, playback, general, navigation, sitemap, display and others), and
 * lets the whole tree pass between Android components as a Parcelable. An instance comes either
 * from the no-argument constructor filled in by Gson, or from CREATOR, which rebuilds it from a
 * parcel that writeToParcel produced. The parcel form is positional, so writeToParcel and the
 * parcel constructor must visit the ten fields in the same order. equals, hashCode and toString
 * cover the same ten fields, and toString prints nested sections through formatValue so they sit
 * indented under this object.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AppConfig implements Parcelable {
    /**
     * Android finds this static field by name when unparcelling. createFromParcel hands the parcel
     * to the package-private constructor, which reads the fields back in write order.
     */
    public static final Creator<AppConfig> CREATOR = new Creator<AppConfig>() {
        @Override
        public AppConfig createFromParcel(Parcel in) {
            return new AppConfig(in);
        }

        @Override
        public AppConfig[] newArray(int size) {
            // Only allocates an array of the requested size filled with nulls; no instances are
            // built.
            return new AppConfig[size];
        }
    };
    /**
     * Starts as an empty map, so when Gson builds the object through the no-argument constructor,
     * a missing key leaves an empty map rather than null.
     */
    @SerializedName("classification")
    private Map<String, Classification> classification = new HashMap<>();
    /**
     * Every section except classification and sitemap starts as null and stays null when its key
     * is absent, so callers of these getters must handle null.
     */
    @SerializedName("subscription")
    private BeinAppConfigSubscription subscription = null;
    @SerializedName("playback")
    private AppConfigPlayback playback = null;
    @SerializedName("general")
    private AppConfigGeneral general = null;
    @SerializedName("navigation")
    private Navigation navigation = null;
    @SerializedName("sitemap")
    private List<PageSummary> sitemap = new ArrayList<>();
    @SerializedName("display")
    private AppConfigDisplay display = null;
    @SerializedName("i18n")
    private AppConfigI18n i18n = null;
    @SerializedName("linear")
    private AppConfigLinear linear = null;
    @SerializedName("regional")
    private BeinAppConfigRegional regional = null;

    public AppConfig() {}

    /**
     * Returns "null" for null, otherwise the value's toString with four spaces added after each
     * newline, so a nested object's text stays one level deeper. For example, "class A {\n    x:
     * 1\n}" becomes "class A {\n        x: 1\n    }" after the caller's own prefix.
     */
    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    /**
     * Returns the field itself rather than a copy, so changes made by the caller show in this
     * config.
     */
    public Map<String, Classification> getClassification() {
        return classification;
    }

    public AppConfigDisplay getDisplay() {
        return display;
    }

    public AppConfigGeneral getGeneral() {
        return general;
    }

    public AppConfigI18n getI18n() {
        return i18n;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals
        // an AppConfig, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppConfig appConfig = (AppConfig) o;
        // Objects.equals treats two nulls as equal, so two configs missing the same sections still
        // match; nested sections are compared through their own equals.
        return Objects.equals(this.classification, appConfig.classification) && Objects.equals(this.subscription, appConfig.subscription) && Objects.equals(this.playback, appConfig.playback) && Objects.equals(this.general, appConfig.general) && Objects.equals(this.navigation, appConfig.navigation) && Objects.equals(this.sitemap, appConfig.sitemap) && Objects.equals(this.display, appConfig.display) && Objects.equals(this.i18n, appConfig.i18n) && Objects.equals(this.linear, appConfig.linear) && Objects.equals(this.regional, appConfig.regional);
    }

    public AppConfigLinear getLinear() {
        return linear;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public AppConfigPlayback getPlayback() {
        return playback;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal configs hash alike. Because the
        // map and list are mutable through their getters, changing them alters the hash of a
        // config already stored in a hash-based collection.
        return Objects.hash(this.classification, this.subscription, this.playback, this.general, this.navigation, this.sitemap, this.display, this.i18n, this.linear, this.regional);
    }

    public BeinAppConfigRegional getRegional() {
        return regional;
    }

    public List<PageSummary> getSitemap() {
        return sitemap;
    }

    public BeinAppConfigSubscription getSubscription() {
        return subscription;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class AppConfig {\n");

        stringBuilder.append("    classification: ").append(formatValue(this.classification)).append("\n");
        stringBuilder.append("    subscription: ").append(formatValue(this.subscription)).append("\n");
        stringBuilder.append("    playback: ").append(formatValue(this.playback)).append("\n");
        stringBuilder.append("    general: ").append(formatValue(this.general)).append("\n");
        stringBuilder.append("    navigation: ").append(formatValue(this.navigation)).append("\n");
        stringBuilder.append("    sitemap: ").append(formatValue(this.sitemap)).append("\n");
        stringBuilder.append("    display: ").append(formatValue(this.display)).append("\n");
        stringBuilder.append("    i18n: ").append(formatValue(this.i18n)).append("\n");
        stringBuilder.append("    linear: ").append(formatValue(this.linear)).append("\n");
        stringBuilder.append("    regional: ").append(formatValue(this.regional)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    /**
     * Zero declares that the flattened form holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeValue writes a type tag and then the value, so nulls and nested Parcelables
     * round-trip. This order is the contract the parcel constructor reads back, and flags is not
     * consulted.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.classification);
        out.writeValue(this.subscription);
        out.writeValue(this.playback);
        out.writeValue(this.general);
        out.writeValue(this.navigation);
        out.writeValue(this.sitemap);
        out.writeValue(this.display);
        out.writeValue(this.i18n);
        out.writeValue(this.linear);
        out.writeValue(this.regional);
    }

    AppConfig(Parcel in) {
        // readValue needs a class loader that can load the Parcelable classes inside the value, so
        // the map is read with Classification's loader to rebuild its values. The raw cast is
        // unchecked, so the element types depend on what writeToParcel stored.
        this.classification = (Map) in.readValue(Classification.class.getClassLoader());
        this.subscription = (BeinAppConfigSubscription) in.readValue(BeinAppConfigSubscription.class.getClassLoader());
        this.playback = (AppConfigPlayback) in.readValue(AppConfigPlayback.class.getClassLoader());
        this.general = (AppConfigGeneral) in.readValue(AppConfigGeneral.class.getClassLoader());
        this.navigation = (Navigation) in.readValue(Navigation.class.getClassLoader());
        // Uses PageSummary's loader so that the list's elements can be recreated.
        this.sitemap = (List) in.readValue(PageSummary.class.getClassLoader());
        this.display = (AppConfigDisplay) in.readValue(AppConfigDisplay.class.getClassLoader());
        this.i18n = (AppConfigI18n) in.readValue(AppConfigI18n.class.getClassLoader());
        this.linear = (AppConfigLinear) in.readValue(AppConfigLinear.class.getClassLoader());
        this.regional = (BeinAppConfigRegional) in.readValue(BeinAppConfigRegional.class.getClassLoader());
    }
}
