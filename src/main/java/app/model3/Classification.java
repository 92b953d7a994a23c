/*
 * Describes one content classification entry, read from JSON by Gson and held as a value in
 * AppConfig's classification map: a code, a name, advisory text, a numeric level, a system label
 * and a map of image strings. It parcels its six fields in a fixed order that the parcel
 * constructor reads back, and equals, hashCode and toString cover the same six.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Classification implements Parcelable {
    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel in) {
            return new Classification(in);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
    @SerializedName("code")
    private String code = null;
    @SerializedName("name")
    private String name = null;
    @SerializedName("advisoryText")
    private String advisoryText = null;
    /**
     * The level is a boxed Integer that stays null when the JSON omits it, so unboxing it needs a
     * null check.
     */
    @SerializedName("level")
    private Integer level = null;
    @SerializedName("system")
    private String system = null;
    /**
     * Starts empty so that getImages returns a map, not null, when the key is missing.
     */
    @SerializedName("images")
    private Map<String, String> images = new HashMap<>();

    public Classification() {}

    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    public String getCode() {
        return code;
    }

    public String getAdvisoryText() {
        return advisoryText;
    }

    /**
     * Returns the live map, so changes made by callers also change equals and hashCode.
     */
    public Map<String, String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The strict getClass match rules out subclasses.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Classification classification = (Classification) o;
        return Objects.equals(this.code, classification.code) && Objects.equals(this.name, classification.name) && Objects.equals(this.advisoryText, classification.advisoryText) && Objects.equals(this.level, classification.level) && Objects.equals(this.system, classification.system) && Objects.equals(this.images, classification.images);
    }

    @Override
    public int hashCode() {
        // Built from the same six fields as equals, which keeps the two consistent.
        return Objects.hash(this.code, this.name, this.advisoryText, this.level, this.system, this.images);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class Classification {\n");

        stringBuilder.append("    code: ").append(formatValue(this.code)).append("\n");
        stringBuilder.append("    name: ").append(formatValue(this.name)).append("\n");
        stringBuilder.append("    advisoryText: ").append(formatValue(this.advisoryText)).append("\n");
        stringBuilder.append("    level: ").append(formatValue(this.level)).append("\n");
        stringBuilder.append("    system: ").append(formatValue(this.system)).append("\n");
        stringBuilder.append("    images: ").append(formatValue(this.images)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the parcel constructor field for field.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.code);
        out.writeValue(this.name);
        out.writeValue(this.advisoryText);
        out.writeValue(this.level);
        out.writeValue(this.system);
        out.writeValue(this.images);
    }

    Classification(Parcel in) {
        // A null loader works because every field is a string, an Integer or a map of strings.
        this.code = (String) in.readValue(null);
        this.name = (String) in.readValue(null);
        this.advisoryText = (String) in.readValue(null);
        this.level = (Integer) in.readValue(null);
        this.system = (String) in.readValue(null);
        this.images = (Map) in.readValue(null);
    }
}
