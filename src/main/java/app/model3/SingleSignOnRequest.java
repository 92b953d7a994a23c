/*
 * Builds the body of a single sign-on request: provider, token, device, scopes, cookie type,
 * account-linking flag, push-notification settings, native-client flag and workflow. Callers start
 * from the empty constructor and chain the with methods and addScope, each of which sets one field
 * and returns the same object. Gson writes the fields under the annotated keys and takes enum
 * values from their SerializedName annotations. As a Parcelable the request writes its nine fields
 * in one fixed order and reads them back in that order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * SingleSignOnRequest
 */
public class SingleSignOnRequest implements Parcelable {

    /**
     * The authorization-provider.
     */
    public enum Provider {

        /**
         * The wire values are capitalized ("Azure", "Adobe") and case-sensitive. toString returns
         * them, not the constant names.
         */
        @SerializedName("Azure")
        AZURE("Azure"),

        @SerializedName("Adobe")
        ADOBE("Adobe"),

        @SerializedName("Facebook")
        FACEBOOK("Facebook");

        /**
         * Holds the string that toString returns. Gson ignores this field and uses the
         * SerializedName annotation, so the two must be kept as the same text by hand.
         */
        private String value;

        Provider(String value) {
            this.value = value;
        }

        /**
         * For AZURE this returns "Azure", not "AZURE". Enum.valueOf still expects the constant
         * name, so Provider.valueOf(AZURE.toString()) throws IllegalArgumentException.
         */
        @NonNull
        @Override
        public String toString() {
            return String.valueOf(value);
        }

    }

    /**
     * Stays null unless withProvider is called.
     */
    @SerializedName("provider")
    private Provider provider = null;

    /**
     * The device type.
     */
    public enum Device {

        /**
         * Device strings mix cases, for example "tablet_iOS" and "tvOS", and must match the wire
         * value exactly. toString returns them unchanged.
         */
        @SerializedName("phone_android")
        PHONE_ANDROID("phone_android"),

        @SerializedName("hbbtv")
        HBBTV("hbbtv"),

        @SerializedName("tablet_iOS")
        TABLET_IOS("tablet_iOS"),

        @SerializedName("tvOS")
        TVOS("tvOS"),

        @SerializedName("tv_lg_webos")
        TV_LG_WEBOS("tv_lg_webos"),

        @SerializedName("tablet_android")
        TABLET_ANDROID("tablet_android"),

        @SerializedName("tv_ps3")
        TV_PS3("tv_ps3"),

        @SerializedName("tv_ps4")
        TV_PS4("tv_ps4"),

        @SerializedName("tv_roku")
        TV_ROKU("tv_roku"),

        @SerializedName("phone_iOS")
        PHONE_IOS("phone_iOS"),

        @SerializedName("tv_samsung")
        TV_SAMSUNG("tv_samsung"),

        @SerializedName("tv_fire")
        TV_FIRE("tv_fire"),

        @SerializedName("tv_xboxone")
        TV_XBOXONE("tv_xboxone"),

        @SerializedName("web_browser")
        WEB_BROWSER("web_browser"),

        @SerializedName("tv_android")
        TV_ANDROID("tv_android"),

        @SerializedName("tv_android_ot")
        TV_ANDROID_OT("tv_android_ot"),

        @SerializedName("tv_generic")
        TV_GENERIC("tv_generic"),

        @SerializedName("web_browser_mac")
        WEB_BROWSER_MAC("web_browser_mac"),

        @SerializedName("phone_huawei")
        PHONE_HUAWEI("phone_huawei"),

        @SerializedName("tablet_huawei")
        TABLET_HUAWEI("tablet_huawei"),

        @SerializedName("tv_hisense")
        TV_HISENSE("tv_hisense");

        /**
         * Works as in Provider: the constructor string feeds only toString, while Gson relies on
         * the annotation. TV_LG_WEBOS, for example, prints as "tv_lg_webos".
         */
        private String value;

        Device(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return String.valueOf(value);
        }

    }

    /**
     * Stored exactly as given to withToken. Under Gson's default settings a null token leaves the
     * key out of the JSON.
     */
    @SerializedName("token")
    private String token = null;

    @SerializedName("device")
    private Device device = null;

    /**
     * Starts empty. addScope appends without checking for duplicates, so adding the same scope
     * twice sends it twice.
     */
    @SerializedName("scopes")
    private List<Scope> scopes = new ArrayList<>();

    /**
     * No method in this class sets cookieType, so a request built through the with methods keeps
     * it null. Only Gson or the Parcel constructor can fill it.
     */
    @SerializedName("cookieType")
    private CookieType cookieType = null;

    /**
     * A boxed Boolean, so the null default is left out of the JSON under Gson's default settings,
     * which is not the same as an explicit false.
     */
    @SerializedName("linkAccounts")
    private Boolean linkAccounts = null;

    @SerializedName("pushNotifications")
    private PushNotifications pushNotifications = null;

    /**
     * Defaults to false, not null, so the key appears in the JSON even when withNativeClient is
     * never called.
     */
    @SerializedName("isNativeClient")
    private Boolean isNativeClient = false;

    @SerializedName("workflow")
    private WorkflowType workflow = null;

    public SingleSignOnRequest() { }

    /**
     * Each with method returns this, which allows chains such as new
     * SingleSignOnRequest().withProvider(Provider.AZURE).withDevice(Device.PHONE_ANDROID).addScope(Scope.CATALOG).
     */
    public SingleSignOnRequest withProvider(Provider provider) {
        this.provider = provider;
        return this;
    }

    public SingleSignOnRequest withToken(String token) {
        this.token = token;
        return this;
    }

    public SingleSignOnRequest withDevice(Device device) {
        this.device = device;
        return this;
    }

    public SingleSignOnRequest withLinkAccounts(Boolean linkAccounts) {
        this.linkAccounts = linkAccounts;
        return this;
    }

    public SingleSignOnRequest withPushNotifications(PushNotifications pushNotifications) {
        this.pushNotifications = pushNotifications;
        return this;
    }

    /**
     * Accepts null, which overrides the false default.
     */
    public SingleSignOnRequest withNativeClient(Boolean isNativeClient) {
        this.isNativeClient = isNativeClient;
        return this;
    }

    /**
     * The workflow
     * 
     * @return workflow
     */
    public WorkflowType getWorkflow() {
        return workflow;
    }

    public SingleSignOnRequest withWorkflow(WorkflowType workflow) {
        this.workflow = workflow;
        return this;
    }

    /**
     * Appends to the list this request holds. A null scope is kept as a null element of that list.
     */
    public SingleSignOnRequest addScope(Scope scope) {
        this.scopes.add(scope);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SingleSignOnRequest singleSignOnRequest3 = (SingleSignOnRequest) o;
        // Scopes are compared with List.equals, so order and repeats count. CATALOG then PLAYBACK
        // is not equal to PLAYBACK then CATALOG, and CATALOG added twice is not equal to CATALOG
        // added once.
        return (Objects.equals(provider, singleSignOnRequest3.provider) &&
                Objects.equals(token, singleSignOnRequest3.token) &&
                Objects.equals(device, singleSignOnRequest3.device) &&
                Objects.equals(scopes, singleSignOnRequest3.scopes) &&
                Objects.equals(cookieType, singleSignOnRequest3.cookieType) &&
                Objects.equals(linkAccounts, singleSignOnRequest3.linkAccounts) &&
                Objects.equals(pushNotifications, singleSignOnRequest3.pushNotifications) &&
                Objects.equals(isNativeClient, singleSignOnRequest3.isNativeClient) &&
                Objects.equals(workflow, singleSignOnRequest3.workflow));
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, which keeps the two consistent. Because addScope
        // changes the scopes list, calling it after the request is put into a hash set or map
        // changes the request's hash.
        return Objects.hash(provider, token, device, scopes, cookieType, linkAccounts, pushNotifications, isNativeClient, workflow);
    }

    @NonNull
    @Override
    public String toString()  {
        // Each field goes through formatField, and enums print their wire strings. A request with
        // AZURE and two scopes shows "provider: Azure" and "scopes: [Catalog, Playback]".
        return "class AcmeSingleSignOnRequest {\n" +
                "    provider: " + formatField(provider) + "\n" +
                "    token: " + formatField(token) + "\n" +
                "    device: " + formatField(device) + "\n" +
                "    scopes: " + formatField(scopes) + "\n" +
                "    cookieType: " + formatField(cookieType) + "\n" +
                "    linkAccounts: " + formatField(linkAccounts) + "\n" +
                "    pushNotifications: " + formatField(pushNotifications) + "\n" +
                "    isNativeClient: " + formatField(isNativeClient) + "\n" +
                "    workflow: " + formatField(workflow) + "\n" +
                "}";
    }

    /**
     * Returns "null" for a missing value. Otherwise it indents every line after the first by four
     * spaces, so a nested multi-line value stays aligned under its field name; for example "a\nb"
     * becomes "a\n    b".
     */
    private String formatField(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go out in a fixed order that the Parcel constructor reads back by position. The
        // enum fields go through writeValue's Serializable path.
        dest.writeValue(provider);
        dest.writeValue(token);
        dest.writeValue(device);
        dest.writeValue(scopes);
        dest.writeValue(cookieType);
        dest.writeValue(linkAccounts);
        dest.writeValue(pushNotifications);
        dest.writeValue(isNativeClient);
        // workflow is written last. A new field must go into this method and into the Parcel
        // constructor at the same position, or every later value is read into the wrong field.
        dest.writeValue(workflow);
    }

    SingleSignOnRequest(Parcel in) {
        provider = (Provider) in.readValue(null);
        token = (String) in.readValue(null);
        device = (Device) in.readValue(null);
        // Scope elements are enums of this class, so no app class loader is passed.
        // pushNotifications below is the only field read with its own loader.
        scopes = (List<Scope>) in.readValue(null);
        cookieType = (CookieType) in.readValue(null);
        linkAccounts = (Boolean) in.readValue(null);
        pushNotifications = (PushNotifications) in.readValue(PushNotifications.class.getClassLoader());
        // A null written for isNativeClient reads back as null, not as the false default. The
        // field initializer runs first, but this assignment then replaces it.
        isNativeClient = (Boolean) in.readValue(null);
        workflow = (WorkflowType) in.readValue(null);
    }

    /**
     * Android needs only a public static field named CREATOR to rebuild the request; where it sits
     * in the class does not matter.
     */
    public static final Creator<SingleSignOnRequest> CREATOR = new Creator<SingleSignOnRequest>() {
        @Override
        public SingleSignOnRequest createFromParcel(Parcel in) {
            return new SingleSignOnRequest(in);
        }

        @Override
        public SingleSignOnRequest[] newArray(int size) {
            return new SingleSignOnRequest[size];
        }
    };

    /**
     * Gson maps these through the annotations, so "Catalog" on the wire becomes CATALOG; toString
     * returns the wire form.
     */
    public enum Scope {

        @SerializedName("Catalog")
        CATALOG("Catalog"),

        @SerializedName("Commerce")
        COMMERCE("Commerce"),

        @SerializedName("Settings")
        SETTINGS("Settings"),

        @SerializedName("Playback")
        PLAYBACK("Playback");

        /**
         * Matches each annotation's text. Gson uses the annotation, while toString and the scopes
         * line that formatField prints use this field.
         */
        private String value;

        Scope(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return String.valueOf(value);
        }

    }

    /**
     * The wire forms are "Session" and "Persistent"; any other string does not map to a constant.
     */
    public enum CookieType {

        @SerializedName("Session")
        SESSION("Session"),

        @SerializedName("Persistent")
        PERSISTENT("Persistent");

        private String value;

        CookieType(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return String.valueOf(value);
        }

    }

    /**
     * The wire names are PascalCase, so UPDATEPROFILE is sent as "UpdateProfile" and PASSWORDRESET
     * as "PasswordReset".
     */
    public enum WorkflowType {

        @SerializedName("SignIn")
        SIGNIN("SignIn"),

        @SerializedName("UpdateProfile")
        UPDATEPROFILE("UpdateProfile"),

        @SerializedName("Register")
        REGISTER("Register"),

        @SerializedName("PasswordReset")
        PASSWORDRESET("PasswordReset"),

        @SerializedName("B2B")
        B2B("B2B"),

        @SerializedName("SetPin")
        SETPIN("SetPin"),

        @SerializedName("Partner")
        PARTNER("Partner");

        /**
         * Paired with the annotation as in the other enums: SETPIN's toString is "SetPin", the
         * same JSON value Gson writes from the annotation.
         */
        private String value;

        WorkflowType(String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return String.valueOf(value);
        }

    }
}
