/*
 * Holds two lists of tag strings, sports and competitions, that Gson reads from and writes to
 * JSON. The class also passes between Android components as a Parcelable. Getters return the
 * stored lists and setters replace them. Equality compares both lists element by element in order,
 * so the same tags in a different order make the objects unequal.
 */
package app.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The profile's favourite sports and competitions, by their personalization tags.
 */
public class BeinUserFavourites implements Parcelable {
    public static final Creator<BeinUserFavourites> CREATOR = new Creator<BeinUserFavourites>() {
        @Override
        public BeinUserFavourites createFromParcel(Parcel in) {
            return new BeinUserFavourites(in);
        }

        @Override
        public BeinUserFavourites[] newArray(int size) {
            return new BeinUserFavourites[size];
        }
    };
    @SerializedName("sport")
    private List<String> sport = new ArrayList<>();
    @SerializedName("competition")
    private List<String> competition = new ArrayList<>();

    public BeinUserFavourites() {}

    public List<String> getSport() {
        return sport;
    }

    public List<String> getCompetition() {
        return competition;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show up here. Passing
     * null replaces the empty default with null.
     */
    public void setSport(List<String> sport) {
        this.sport = sport;
    }

    public void setCompetition(List<String> competition) {
        this.competition = competition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BeinUserFavourites other = (BeinUserFavourites) o;
        return Objects.equals(this.sport, other.sport) && Objects.equals(this.competition, other.competition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.sport, this.competition);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeValue(this.sport);
        out.writeValue(this.competition);
    }

    /**
     * Both are plain String lists, so no class loader is needed. Sport is read first, matching
     * writeToParcel.
     */
    BeinUserFavourites(Parcel in) {
        this.sport = (List<String>) in.readValue(null);
        this.competition = (List<String>) in.readValue(null);
    }
}
