/*
 * Carries the fields of a request (an id, a code, a native-client flag, push notification details
 * and a workflow choice) that Gson turns into JSON under the @SerializedName keys and that Android
 * can pass between components as a Parcelable. Callers build it with chained setters. No getters
 * exist, so the fields are read back only by equals, hashCode, toString and writeToParcel.
 * writeToParcel and the Parcel constructor must visit the five fields in the same order, because
 * Parcel values carry no names.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * AccountTokenByCodeRequest
 */


public class AccountTokenByCodeRequest implements Parcelable {
  /**
   * Gets or Sets workflow
   */
  public enum Workflow {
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
     * Backs toString, so WORKFLOW.SIGNIN prints as "SignIn" rather than the constant name
     * "SIGNIN".
     */
    private String value;

    Workflow(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

  }

  @SerializedName("id")
  private String id = null;

  @SerializedName("code")
  private String code = null;

  /**
   * Starts as false rather than null, so a request built without setIsNativeClient still carries
   * false. Calling setIsNativeClient(null) can still clear it, and Gson's default settings then
   * leave the key out of the JSON.
   */
  @SerializedName("isNativeClient")
  private Boolean isNativeClient = false;

  @SerializedName("pushNotifications")
  private PushNotifications pushNotifications = null;

  @SerializedName("workflow")
  private Workflow workflow = null;

  public AccountTokenByCodeRequest() {
  }

  /**
   * Every setter returns this so calls chain, as in new
   * AccountTokenByCodeRequest().setId(a).setCode(b).setWorkflow(Workflow.SIGNIN).
   */
  public AccountTokenByCodeRequest setId(String id) {
    this.id = id;
    return this;
  }

  public AccountTokenByCodeRequest setCode(String code) {
    this.code = code;
    return this;
  }

  public AccountTokenByCodeRequest setIsNativeClient(Boolean isNativeClient) {
    this.isNativeClient = isNativeClient;
    return this;
  }

  public AccountTokenByCodeRequest setPushNotifications(PushNotifications pushNotifications) {
    this.pushNotifications = pushNotifications;
    return this;
  }

  public AccountTokenByCodeRequest setWorkflow(Workflow workflow) {
    this.workflow = workflow;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means an instance of a subclass never
    // equals an instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AccountTokenByCodeRequest accountTokenByCodeRequest = (AccountTokenByCodeRequest) o;
    return Objects.equals(this.id, accountTokenByCodeRequest.id) &&
        Objects.equals(this.code, accountTokenByCodeRequest.code) &&
        Objects.equals(this.isNativeClient, accountTokenByCodeRequest.isNativeClient) &&
        Objects.equals(this.pushNotifications, accountTokenByCodeRequest.pushNotifications) &&
        Objects.equals(this.workflow, accountTokenByCodeRequest.workflow);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so two requests that are equal always get
    // the same hash.
    return Objects.hash(id, code, isNativeClient, pushNotifications, workflow);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeinAccountTokenByCodeRequest {\n");
    
    sb.append("    id: ").append(formatField(id)).append("\n");
    sb.append("    code: ").append(formatField(code)).append("\n");
    sb.append("    isNativeClient: ").append(formatField(isNativeClient)).append("\n");
    sb.append("    pushNotifications: ").append(formatField(pushNotifications)).append("\n");
    sb.append("    workflow: ").append(formatField(workflow)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatField(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents a nested value's inner lines to match this object's layout. For example, the
    // two-line text "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }



@Override
public int describeContents() {
  // Zero declares that the parceled contents hold no file descriptors.
  return 0;
}

@Override
public void writeToParcel(Parcel out, int flags) {
// The order of writes is the wire layout: id, code, isNativeClient, pushNotifications, workflow.
// The Parcel constructor reads back in exactly this order.
out.writeValue(id);
out.writeValue(code);
out.writeValue(isNativeClient);
out.writeValue(pushNotifications);
out.writeValue(workflow);
}

public static final Parcelable.Creator<AccountTokenByCodeRequest> CREATOR = new Parcelable.Creator<AccountTokenByCodeRequest>() {
  @Override
  public AccountTokenByCodeRequest createFromParcel(Parcel source) {
    return new AccountTokenByCodeRequest(source);
  }

  @Override
  public AccountTokenByCodeRequest[] newArray(int size) {
    return new AccountTokenByCodeRequest[size];
  }
};

/**
 * Package-private and called only through CREATOR. It rebuilds each field by reading values in the
 * order writeToParcel wrote them.
 */
AccountTokenByCodeRequest(Parcel in) {
id = (String)in.readValue(null);
code = (String)in.readValue(null);
isNativeClient = (Boolean)in.readValue(null);
// PushNotifications is itself a Parcelable, so readValue needs its class loader to locate the
// class and its CREATOR.
pushNotifications = (PushNotifications)in.readValue(PushNotifications.class.getClassLoader());
// An enum goes through Parcel.writeValue as a Serializable, so it comes back as the same Workflow
// constant.
workflow = (Workflow)in.readValue(null);
}
}
