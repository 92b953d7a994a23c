/*
 * Holds two workflow entries of the identity configuration, change-PIN and reset, each a Workflow
 * that wraps one string value. Gson fills both levels from nested JSON objects, and both classes
 * are Parcelables. The outer writeToParcel writes each Workflow through writeValue, and the outer
 * Parcel constructor reads them back in the same order, passing Workflow's class loader so the
 * nested object can be recreated. Equality and hashing cascade the same way: the outer class
 * compares the two Workflow objects, and each Workflow compares its value.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The Azure B2C workflows of the identity config; each names the prompt value sent for that flow.
 */
public class AzureWorkflowConfig implements Parcelable {
    public static final Creator<AzureWorkflowConfig> CREATOR = new Creator<AzureWorkflowConfig>() {
        @Override
        public AzureWorkflowConfig createFromParcel(Parcel in) {
            return new AzureWorkflowConfig(in);
        }

        @Override
        public AzureWorkflowConfig[] newArray(int size) {
            return new AzureWorkflowConfig[size];
        }
    };
    /**
     * Null when the JSON has no such key, so callers must check before calling getValue on it.
     */
    @SerializedName("changePin")
    private Workflow changePin = null;
    @SerializedName("reset")
    private Workflow reset = null;

    public AzureWorkflowConfig() {}

    public Workflow getChangePin() {
        return changePin;
    }

    public Workflow getReset() {
        return reset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AzureWorkflowConfig other = (AzureWorkflowConfig) o;
        return Objects.equals(this.changePin, other.changePin) && Objects.equals(this.reset, other.reset);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.changePin, this.reset);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.changePin);
        out.writeValue(this.reset);
    }

    AzureWorkflowConfig(Parcel in) {
        // changePin is read first because writeToParcel writes it first. Both fields are the same
        // type, so swapping the two reads would silently swap the workflows.
        this.changePin = (Workflow) in.readValue(Workflow.class.getClassLoader());
        this.reset = (Workflow) in.readValue(Workflow.class.getClassLoader());
    }

    /**
     * One workflow: the value sent as its prompt.
     */
    public static class Workflow implements Parcelable {
        public static final Creator<Workflow> CREATOR = new Creator<Workflow>() {
            @Override
            public Workflow createFromParcel(Parcel in) {
                return new Workflow(in);
            }

            @Override
            public Workflow[] newArray(int size) {
                return new Workflow[size];
            }
        };
        @SerializedName("value")
        private String value = null;

        public Workflow() {}

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Workflow other = (Workflow) o;
            return Objects.equals(this.value, other.value);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.value);
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeValue(this.value);
        }

        /**
         * Reads the single string that the Workflow wrote. A null value comes back as null.
         */
        Workflow(Parcel in) {
            this.value = (String) in.readValue(null);
        }
    }
}
