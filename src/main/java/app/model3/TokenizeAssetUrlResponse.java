/*
 * Holds the reply to a tokenized asset URL request: a response string, a numeric response code, a
 * message, the content and license URLs, an auth token, and signature data. Getters expose only
 * authToken and contentUrl, yet all eight fields take part in equality, hashing, printing and
 * parceling. writeToParcel and the Parcel constructor share one field order, beginning with
 * response.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class TokenizeAssetUrlResponse implements Parcelable {
    @SerializedName("authToken")
    private String authToken = null;
    @SerializedName("contentToSign")
    private String contentToSign = null;
    @SerializedName("contentUrl")
    private String contentUrl = null;
    @SerializedName("licenseUrl")
    private String licenseUrl = null;
    @SerializedName("message")
    private String message = null;
    @SerializedName("response")
    private String response = null;
    /**
     * Declared as Integer, so an absent code stays null; unboxing it without a check would throw a
     * NullPointerException.
     */
    @SerializedName("responseCode")
    private Integer responseCode = null;
    @SerializedName("signature")
    private String signature = null;

    public TokenizeAssetUrlResponse() {}

    public String getAuthToken() {
        return this.authToken;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TokenizeAssetUrlResponse divaTokenizeAssetUrlResponse = (TokenizeAssetUrlResponse) o;
        // A difference in any of the eight fields makes the objects unequal; two nulls count as
        // equal.
        if (!(Objects.equals(this.response, divaTokenizeAssetUrlResponse.response)
                && Objects.equals(this.responseCode, divaTokenizeAssetUrlResponse.responseCode)
                && Objects.equals(this.message, divaTokenizeAssetUrlResponse.message)
                && Objects.equals(this.contentUrl, divaTokenizeAssetUrlResponse.contentUrl)
                && Objects.equals(this.authToken, divaTokenizeAssetUrlResponse.authToken)
                && Objects.equals(this.licenseUrl, divaTokenizeAssetUrlResponse.licenseUrl)
                && Objects.equals(this.signature, divaTokenizeAssetUrlResponse.signature)
                && Objects.equals(this.contentToSign, divaTokenizeAssetUrlResponse.contentToSign))) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields, in the same order, that equals compares.
        return Objects.hash(new Object[]{this.response, this.responseCode, this.message, this.contentUrl, this.authToken, this.licenseUrl, this.signature, this.contentToSign});
    }

    @Override
    public String toString() {
        // Each value goes through toIndentedString, so a null prints as null and a multi-line
        // message keeps its indentation.
        return "class DivaTokenizeAssetUrlResponse {\n    response: " + toIndentedString(this.response) + "\n    responseCode: " + toIndentedString(this.responseCode) + "\n    message: " + toIndentedString(this.message) + "\n    contentUrl: " + toIndentedString(this.contentUrl) + "\n    authToken: " + toIndentedString(this.authToken) + "\n    licenseUrl: " + toIndentedString(this.licenseUrl) + "\n    signature: " + toIndentedString(this.signature) + "\n    contentToSign: " + toIndentedString(this.contentToSign) + "\n}";
    }

    private String toIndentedString(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order response, responseCode, message, contentUrl, authToken, licenseUrl, signature,
        // contentToSign fixes the parcel layout.
        parcel.writeValue(this.response);
        parcel.writeValue(this.responseCode);
        parcel.writeValue(this.message);
        parcel.writeValue(this.contentUrl);
        parcel.writeValue(this.authToken);
        parcel.writeValue(this.licenseUrl);
        parcel.writeValue(this.signature);
        parcel.writeValue(this.contentToSign);
    }

    TokenizeAssetUrlResponse(Parcel parcel) {
        this.response = (String) parcel.readValue(null);
        // The only Integer sits second. Swapping its read with a neighbouring String read would
        // throw a ClassCastException, while swapping two String reads would silently exchange
        // their values.
        this.responseCode = (Integer) parcel.readValue(null);
        this.message = (String) parcel.readValue(null);
        this.contentUrl = (String) parcel.readValue(null);
        this.authToken = (String) parcel.readValue(null);
        this.licenseUrl = (String) parcel.readValue(null);
        this.signature = (String) parcel.readValue(null);
        this.contentToSign = (String) parcel.readValue(null);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate a typed array
     * of nulls.
     */
    public static final Creator<TokenizeAssetUrlResponse> CREATOR = new Creator<TokenizeAssetUrlResponse>() {
        @Override
        public TokenizeAssetUrlResponse createFromParcel(Parcel parcel) {
            return new TokenizeAssetUrlResponse(parcel);
        }

        @Override
        public TokenizeAssetUrlResponse[] newArray(int i) {
            return new TokenizeAssetUrlResponse[i];
        }
    };
}
