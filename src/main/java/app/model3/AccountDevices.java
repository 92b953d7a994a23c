/*
 * Holds the account's registered devices, the maximum allowed and two time windows. Gson fills
 * them from JSON, and the class passes between Android components as a Parcelable. The Parcel
 * constructor reads the four fields back in the order writeToParcel writes them, and equals and
 * hashCode cover the same four.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The devices registered to the account, their limit and the registration and deregistration windows.
 */
public class AccountDevices implements Parcelable {
    public static final Creator<AccountDevices> CREATOR = new Creator<AccountDevices>() {
        @Override
        public AccountDevices createFromParcel(Parcel in) {
            return new AccountDevices(in);
        }

        @Override
        public AccountDevices[] newArray(int size) {
            return new AccountDevices[size];
        }
    };
    @SerializedName("devices")
    private List<Device> devices = new ArrayList<>();
    @SerializedName("maxRegistered")
    private Integer maxRegistered = null;
    @SerializedName("registrationWindow")
    private DeviceRegistrationWindow registrationWindow = null;
    /**
     * Same type as registrationWindow. The two are told apart only by their JSON keys and by their
     * position in the parcel.
     */
    @SerializedName("deregistrationWindow")
    private DeviceRegistrationWindow deregistrationWindow = null;

    public AccountDevices() {}

    public List<Device> getDevices() {
        return devices;
    }

    public Integer getMaxRegistered() {
        return maxRegistered;
    }

    public DeviceRegistrationWindow getRegistrationWindow() {
        return registrationWindow;
    }

    public DeviceRegistrationWindow getDeregistrationWindow() {
        return deregistrationWindow;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AccountDevices other = (AccountDevices) o;
        return Objects.equals(this.devices, other.devices) && Objects.equals(this.maxRegistered, other.maxRegistered) && Objects.equals(this.registrationWindow, other.registrationWindow) && Objects.equals(this.deregistrationWindow, other.deregistrationWindow);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.devices, this.maxRegistered, this.registrationWindow, this.deregistrationWindow);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.devices);
        out.writeValue(this.maxRegistered);
        out.writeValue(this.registrationWindow);
        out.writeValue(this.deregistrationWindow);
    }

    AccountDevices(Parcel in) {
        this.devices = (List<Device>) in.readValue(Device.class.getClassLoader());
        this.maxRegistered = (Integer) in.readValue(null);
        // Both windows pass DeviceRegistrationWindow's class loader so readValue can recreate that
        // class. They are read registration first, then deregistration, matching the write order.
        this.registrationWindow = (DeviceRegistrationWindow) in.readValue(DeviceRegistrationWindow.class.getClassLoader());
        this.deregistrationWindow = (DeviceRegistrationWindow) in.readValue(DeviceRegistrationWindow.class.getClassLoader());
    }
}
