/*
 * Carries the Azure identity settings: six strings for tenant, client, scope and domains, plus a
 * nested AzureWorkflowConfig. Gson fills the fields from JSON, and the class travels between
 * Android components as a Parcelable. There are getters but no setters, so values come only from
 * deserialisation or from a parcel. AppConfigIdentity nests an instance of this class in its own
 * parcel, and writeToParcel and the Parcel constructor walk the seven fields in the same order.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class AppConfigIdentityAzure implements Parcelable {

  @SerializedName("tenantName")
  private String tenantName = null;

  @SerializedName("tenantId")
  private String tenantId = null;

  @SerializedName("clientId")
  private String clientId = null;

  @SerializedName("authScope")
  private String authScope = null;

  @SerializedName("authDomain")
  private String authDomain = null;

  @SerializedName("domainName")
  private String domainName = null;

  /**
   * Gson builds the object through the no-arg constructor, so this stays null when the JSON has no
   * workflows key, as do the strings above.
   */
  @SerializedName("workflows")
  private AzureWorkflowConfig workflows = null;

  public AppConfigIdentityAzure() {
  }

  public String getTenantName() {
    return tenantName;
  }

  public String getTenantId() {
    return tenantId;
  }

  public String getClientId() {
    return clientId;
  }

  public String getAuthScope() {
    return authScope;
  }

  public String getAuthDomain() {
    return authDomain;
  }

  public String getDomainName() {
    return domainName;
  }

  public AzureWorkflowConfig getWorkflows() {
    return workflows;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AppConfigIdentityAzure identityAzure = (AppConfigIdentityAzure) o;
    // All seven fields take part, and Objects.equals treats two nulls as equal, so two freshly
    // constructed instances are equal.
    return Objects.equals(this.tenantName, identityAzure.tenantName) && Objects.equals(this.tenantId,
        identityAzure.tenantId) && Objects.equals(this.clientId, identityAzure.clientId) && Objects.equals(
        this.authScope, identityAzure.authScope) && Objects.equals(this.authDomain, identityAzure.authDomain)
        && Objects.equals(this.domainName, identityAzure.domainName) && Objects.equals(this.workflows,
        identityAzure.workflows);
  }

  @Override
  public int hashCode() {
    // It hashes the same seven fields that equals compares, so equal objects always get equal
    // hashes.
    return Objects.hash(tenantName, tenantId, clientId, authScope, authDomain, domainName, workflows);
  }


  @Override
  public String toString() {
    return "class AcmeAppConfigIdentityAzure {\n" +
        "    tenantName: " + formatValue(tenantName) + "\n" +
        "    tenantId: " + formatValue(tenantId) + "\n" +
        "    clientId: " + formatValue(clientId) + "\n" +
        "    authScope: " + formatValue(authScope) + "\n" +
        "    authDomain: " + formatValue(authDomain) + "\n" +
        "    domainName: " + formatValue(domainName) + "\n" +
        "    workflows: " + formatValue(workflows) + "\n" +
        "}";
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n" + "    ");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Six strings are written first, then the workflows object. If this order changes without the
    // Parcel constructor changing too, later values land in the wrong fields. A string read into
    // the workflows cast would then throw ClassCastException.
    dest.writeValue(tenantName);
    dest.writeValue(tenantId);
    dest.writeValue(clientId);
    dest.writeValue(authScope);
    dest.writeValue(authDomain);
    dest.writeValue(domainName);
    dest.writeValue(workflows);
  }

  AppConfigIdentityAzure(Parcel in) {
    tenantName = (String) in.readValue(null);
    tenantId = (String) in.readValue(null);
    clientId = (String) in.readValue(null);
    authScope = (String) in.readValue(null);
    authDomain = (String) in.readValue(null);
    domainName = (String) in.readValue(null);
    // This is the only read that passes a class loader, because AzureWorkflowConfig is an app
    // type. The strings before it need no loader.
    workflows = (AzureWorkflowConfig) in.readValue(AzureWorkflowConfig.class.getClassLoader());
  }

  /**
   * Android looks up this public static field by its name when unparcelling. createFromParcel
   * passes the parcel to the package-private constructor above.
   */
  public static final Parcelable.Creator<AppConfigIdentityAzure> CREATOR = new Parcelable.Creator<AppConfigIdentityAzure>() {
    public AppConfigIdentityAzure createFromParcel(Parcel in) {
      return new AppConfigIdentityAzure(in);
    }

    public AppConfigIdentityAzure[] newArray(int size) {
      // Supplies typed arrays, for example when an array of these objects is read back from a
      // parcel.
      return new AppConfigIdentityAzure[size];
    }
  };

}
