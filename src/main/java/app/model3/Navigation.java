package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Navigation implements Parcelable {
    public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(Parcel in) {
            return new Navigation(in);
        }

        @Override
        public Navigation[] newArray(int size) {
            return new Navigation[size];
        }
    };
    @SerializedName("header")
    private List<NavEntry> header = new ArrayList<>();
    @SerializedName("footer")
    private NavEntry footer = null;
    @SerializedName("account")
    private NavEntry account = null;
    @SerializedName("copyright")
    private String copyright = null;
    @SerializedName("customFields")
    private Object customFields = null;

    public Navigation() {}

    private static String formatValue(Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");
    }

    public NavEntry getAccount() {
        return account;
    }

    public String getCopyright() {
        return copyright;
    }

    public NavEntry getFooter() {
        return footer;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<NavEntry> getHeader() {
        return header;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Navigation navigation = (Navigation) o;
        // Compares header lists element by element, and footer and account through
        // NavEntry.equals, so whole trees are walked.
        return Objects.equals(this.header, navigation.header) && Objects.equals(this.footer, navigation.footer) && Objects.equals(this.account, navigation.account) && Objects.equals(this.copyright, navigation.copyright) && Objects.equals(this.customFields, navigation.customFields);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, descending into every NavEntry tree.
        return Objects.hash(this.header, this.footer, this.account, this.copyright, this.customFields);
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class Navigation {\n");

        stringBuilder.append("    header: ").append(formatValue(this.header)).append("\n");
        stringBuilder.append("    footer: ").append(formatValue(this.footer)).append("\n");
        stringBuilder.append("    account: ").append(formatValue(this.account)).append("\n");
        stringBuilder.append("    copyright: ").append(formatValue(this.copyright)).append("\n");
        stringBuilder.append("    customFields: ").append(formatValue(this.customFields)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The constructor below reads these five values in this exact order.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.header);
        out.writeValue(this.footer);
        out.writeValue(this.account);
        out.writeValue(this.copyright);
        out.writeValue(this.customFields);
    }

    Navigation(Parcel in) {
        // The raw cast to List is unchecked; its elements are NavEntry only because writeToParcel
        // wrote them that way.
        this.header = (List) in.readValue(NavEntry.class.getClassLoader());
        this.footer = (NavEntry) in.readValue(NavEntry.class.getClassLoader());
        this.account = (NavEntry) in.readValue(NavEntry.class.getClassLoader());
        this.copyright = (String) in.readValue(null);
        this.customFields = in.readValue(null);
    }
}
